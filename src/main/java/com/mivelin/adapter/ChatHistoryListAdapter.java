/*
 * Renders a one-to-one or group chat transcript as rows of received and sent messages, and plays
 * voice clips when they are tapped. For every position getView builds a fresh row: getConvertView
 * picks the received or sent layout, initViewHolder looks up its child views, and fillViewHolder
 * binds avatar, name, time and body. Sender details come from the member list for received group
 * messages, from the constructor's chatter fields for received one-to-one messages, and from the
 * current user for sent ones. One MediaPlayer field is shared by all rows, so starting a clip
 * stops any clip already playing.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.mivelin.R;
import com.mivelin.chat.ChatMessage;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.GroupMemberInfo;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

public class ChatHistoryListAdapter extends BaseAdapter {

  public static final String MSG_TXT_PREFIX = "txt";

  private ArrayList<ChatMessage> msgs;
  private ArrayList<GroupMemberInfo> users;
  private Context mContext;
  private String chatterAvartaUrl;
  private String chatterUserName;
  private String chatterUid;
  private UserInformation mySelf;

  /**
   * Null until the first voice tap, and set back to null when a clip finishes or fails to load.
   */
  private MediaPlayer mediaPlayer;
  public ChatHistoryListAdapter(
      Context context,
      ArrayList<ChatMessage> msgs,
      UserInformation me,
      String chatterUid,
      String chatterUserName,
      String chatterAvartaUrl,
      ArrayList<GroupMemberInfo> users) {
    mContext = context;
    this.msgs = msgs;
    this.mySelf = me;
    this.chatterAvartaUrl = chatterAvartaUrl;
    this.chatterUid = chatterUid;
    this.chatterUserName = chatterUserName;
    // When no user is passed in, the current user is loaded from the context, because sent
    // messages take their avatar, uid and name from it.
    if (null == mySelf) {
      mySelf = UserInformation.fetchMe(mContext);
    }
    this.users = users;
  }

  @Override
  public int getCount() {
    return (null == msgs) ? 0 : msgs.size();
  }

  /**
   * Rows are not exposed as items: callers get null and an id of 0 for every position.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  public void update(ArrayList<ChatMessage> nmsgs, ArrayList<GroupMemberInfo> nusers) {
    msgs = nmsgs;
    this.users = nusers;
    notifyDataSetChanged();
  }

  /**
   * Only MSG_TYPE_MSG messages get a view; for any other type this returns null and getView fails on
   * setTag.
   */
  private View getConvertView(ChatMessage msg) {
    View ret = null;
    switch (msg.getType()) {
      case ChatMessage.MSG_TYPE_TIME:
        break;
      case ChatMessage.MSG_TYPE_MSG:
        EMMessage m = msg.getMessage();
        if (m.direct.equals(EMMessage.Direct.RECEIVE)) {
          ret = LayoutInflater.from(mContext).inflate(R.layout.chat_history_rcv_item, null);
        } else {
          ret = LayoutInflater.from(mContext).inflate(R.layout.chat_history_send_item, null);
        }
        break;
      default:
        break;
    }
    return ret;
  }

  private void initViewHolder(View v, ViewHolder holder, ChatMessage msg) {
    switch (msg.getType()) {
      case ChatMessage.MSG_TYPE_TIME:
        break;
      case ChatMessage.MSG_TYPE_MSG:
        holder.avarta = (CircleImageView) v.findViewById(R.id.chathis_avarta);
        holder.content = (TextView) v.findViewById(R.id.chathis_content);
        holder.anim = (ImageView) v.findViewById(R.id.chathis_anim);
        holder.layout = (LinearLayout) v.findViewById(R.id.chathis_layout);
        holder.voiceListenedInd = (ImageView) v.findViewById(R.id.chathis_new);
        holder.time = (TextView) v.findViewById(R.id.chathis_time);
        holder.username = (TextView) v.findViewById(R.id.chathis_username);
        break;
      default:
        break;
    }
  }

  /**
   * Looks the sender up in the group member list; with no list, an empty list or no matching uid
   * it falls back to the one-to-one chatter's avatar URL.
   */
  private String getUserAvatar(String uid) {
    if (null == users || users.size() == 0) {
      return chatterAvartaUrl;
    }
    for (GroupMemberInfo u : users) {
      if (uid.equals(u.uid)) {
        return u.avatar;
      }
    }

    return chatterAvartaUrl;
  }

  /**
   * Same lookup as getUserAvatar but returns a display name, preferring showname and using
   * username when showname is empty; an unknown sender shows as the raw uid.
   */
  private String getUserName(String uid) {
    if (null == users || users.size() == 0) {
      return uid;
    }
    for (GroupMemberInfo u : users) {
      if (uid.equals(u.uid)) {
        return TextUtils.isEmpty(u.showname) ? u.username : u.showname;
      }
    }

    return uid;
  }

  private void fillViewHolder(View v, ViewHolder holder, ChatMessage chatMsg) {
    String chatterUid;
    String username;
    switch (chatMsg.getType()) {
      case ChatMessage.MSG_TYPE_TIME:
        break;
      case ChatMessage.MSG_TYPE_MSG:
        EMMessage msg = chatMsg.getMessage();
        MessageBody mBody = msg.getBody();
        // Three sources for the avatar: a received group message uses the sender's entry in the
        // member list, a received one-to-one message uses the chatter fields, and a sent message
        // uses the current user.
        if (msg.direct.equals(EMMessage.Direct.RECEIVE)) {
          if (EMMessage.ChatType.GroupChat == msg.getChatType()) {
            PictureUtils.advancedSetViewNetImage(mContext, getUserAvatar(msg.getFrom()),
                holder.avarta, R.drawable.avatar_holder);
            chatterUid = msg.getFrom();
            username = getUserName(msg.getFrom());
          } else {
            PictureUtils.advancedSetViewNetImage(mContext, chatterAvartaUrl, holder.avarta,
                R.drawable.avatar_holder);
            chatterUid = this.chatterUid;
            username = chatterUserName;
          }
        } else {
          PictureUtils.advancedSetViewNetImage(mContext, mySelf.getAvartaNormal(), holder.avarta,
              R.drawable.avatar_holder);
          chatterUid = mySelf.getUid();
          username = mySelf.getUsername();
        }
        // The anonymous listener below captures these final copies, so each row opens the profile
        // of the person shown on it.
        final String finalUsername = username;
        final String finalUid = chatterUid;
        holder.avarta.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent i = new Intent(mContext, UserDetailsActivity.class);
            i.putExtra("pass_username", finalUsername);
            i.putExtra("pass_uid", finalUid);
            i.putExtra("is_friend", ContactMainPageView.isMyFriend(finalUsername, finalUid));
            mContext.startActivity(i);
          }
        });

        // Only received group messages show a sender name; in one-to-one chats and on own messages
        // the label is hidden.
        if (EMMessage.ChatType.GroupChat == msg.getChatType()
            && msg.direct == EMMessage.Direct.RECEIVE) {
          holder.username.setVisibility(View.VISIBLE);
          holder.username.setText(getUserName(msg.getFrom()));
        } else {
          holder.username.setVisibility(View.GONE);
        }

        if (chatMsg.showtime) {
          holder.time.setVisibility(View.VISIBLE);
          // Message time is in milliseconds while DateUtils takes seconds as a string, e.g.
          // 1500000 ms becomes "1500".
          holder.time.setText(DateUtils.secondsToHumanStr(String.valueOf(msg.getMsgTime() / 1000)));
        } else {
          holder.time.setVisibility(View.GONE);
        }

        // Only text and voice bodies are drawn; every other body type leaves the row's content as
        // inflated.
        switch (msg.getType()) {
          case TXT:
            holder.content.setText(((TextMessageBody) mBody).getMessage());
            holder.anim.setVisibility(View.GONE);
            holder.voiceListenedInd.setVisibility(View.GONE);
            break;
          case VOICE:
            holder.content.setText("");
            holder.anim.setVisibility(View.VISIBLE);
            int len = ((VoiceMessageBody) mBody).getLength();
            if (!msg.isListened() && msg.direct.equals(EMMessage.Direct.RECEIVE)) {
              holder.voiceListenedInd.setVisibility(View.VISIBLE);
            } else {
              holder.voiceListenedInd.setVisibility(View.GONE);
            }
            // Shows the length followed by a double quote, e.g. 3 as 3"; the bubble width grows at
            // 40 pixels per unit, so 3 gives 120, while a zero length gets a fixed 50.
            holder.content.append(String.valueOf(len) + "\"");
            if (len == 0) {
              holder.content.setWidth(50);
            } else {
              holder.content.setWidth(len * 40);
            }

            if (msg.direct.equals(EMMessage.Direct.RECEIVE)) {
              holder.content.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
              holder.anim.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
              holder.content.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
              holder.anim.setImageResource(R.drawable.chatto_voice_playing);
            }

            // The holder, carrying the message, becomes the tag of both the bubble and the layout
            // so the shared playVoiceClickListener can recover which clip to play and which icon
            // to animate.
            holder.msg = msg;
            holder.content.setTag(holder);
            holder.layout.setTag(holder);
            holder.layout.setOnClickListener(playVoiceClickListener);
            holder.content.setOnClickListener(playVoiceClickListener);
            break;
          case CMD:
            break;
          case FILE:
            break;
          case IMAGE:
            break;
          case LOCATION:
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Switches the row's icon to the playing animation, hides the unread dot, marks the message
   * listened, then loads the clip's local file into the shared player and starts it after a
   * synchronous prepare.
   */
  private OnClickListener playVoiceClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      final ViewHolder holder = (ViewHolder) v.getTag();
      final EMMessage msg = holder.msg;
      VoiceMessageBody voiceBody = (VoiceMessageBody) msg.getBody();
      if (msg.direct.equals(EMMessage.Direct.RECEIVE)) {
        holder.anim.setImageResource(R.drawable.anim_play_recv);
      } else {
        holder.anim.setImageResource(R.drawable.anim_play_send);
      }

      if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
      }
      // If another clip is still playing it is stopped and released and a new player replaces it,
      // so only one clip sounds at a time.
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
      }

      holder.voiceListenedInd.setVisibility(View.GONE);
      EMChatActor.setMessageListened(msg);
      try {
        mediaPlayer.setDataSource(voiceBody.getLocalUrl());
        mediaPlayer.prepare();

        // On completion the row's icon returns to the idle voice drawable and the player is
        // released and cleared, so the next tap builds a new one.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            if (msg.direct.equals(EMMessage.Direct.RECEIVE)) {
              holder.anim.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
              holder.anim.setImageResource(R.drawable.chatto_voice_playing);
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
          }
        });

        mediaPlayer.start();
      } catch (IOException e) {
        e.printStackTrace();
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  };

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A new row is inflated for every position and convertView is ignored, so a recycled row
    // holding the other direction's layout is never reused.
    ChatMessage chatMsg = msgs.get(position);
    LogUtils.info(LogUtils.USER_TAG, chatMsg.getMessageDirect().toString());
    View v = getConvertView(chatMsg);
    ViewHolder holder = new ViewHolder();
    initViewHolder(v, holder, chatMsg);
    v.setTag(holder);
    fillViewHolder(v, holder, chatMsg);

    return v;
  }

  class ViewHolder {
    public CircleImageView avarta;
    public ImageView anim, voiceListenedInd;
    public LinearLayout layout;
    public TextView content, time, username;
    public EMMessage msg;
  }
}
