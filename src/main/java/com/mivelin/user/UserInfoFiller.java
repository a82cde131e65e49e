/*
 * Binds user data to Android views: tag chips, comma-joined city lists, dating and share list
 * items, and the profile header. For list items, the caller builds a holder once from an inflated
 * item view with a get…Holder method, then calls the matching fill…Item on each bind. Click
 * listeners read their data at click time from view tags or the holder's infoParam, so a recycled
 * row opens the item it shows now. Profile photos go to one static PhotoWallUpdater, which posts
 * message 56 with a photo path to a Handler, and updatePhotoWall loads a given URL into the wall
 * image.
 */
package com.mivelin.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.UserPhotoGridAdapter;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.photo.PictureUtils;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.RandomUtils;
import com.mivelin.view.AutoFitGridView;
import com.mivelin.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Only static helpers and nested holder types; the two static fields below are shared by every
 * caller in the process.
 */
public class UserInfoFiller {

    /**
     * Background colours for tag chips; any index drawn for this array must stay within 0..3.
     */
    private static int[] colorId = {R.color.red, R.color.green, R.color.gray, R.color.blue};
    /**
     * The one photo-wall updater for the process: fillUserAbstract creates it, swaps its data, or
     * stops it and sets this back to null.
     */
    private static PhotoWallUpdater photoWallUpdater;

    /**
     * Rebuilds the LinearLayout with id tagCtrlId as one inflated tag_item chip per value of the
     * tag map, in map iteration order, each on a colour from colorId.
     */
    public static void fillHuzhuTags(Context context, View root, UserInformation info, int tagCtrlId){
        LinearLayout ll = (LinearLayout) root.findViewById(tagCtrlId);

        Map<String,String> tags = info.getTags();
        int color = 0;
        if (tags != null){

            // Children are cleared only when a map exists, so rebinding replaces the old chips,
            // while a null map leaves the current chips on screen.
            ll.removeAllViews();
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                final String tag = entry.getValue();
                // Inflating with a null parent drops the layout_* attributes of tag_item's root,
                // so addView gives each chip default LinearLayout params instead.
                LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tag_item,null);
                TextView t = (TextView) v.findViewById(R.id.tag_content);

                // The previous index goes back in with bound 4, which matches colorId's length;
                // the result indexes colorId directly.
                color = RandomUtils.getRandom(color,4);
                v.setBackgroundResource(colorId[color]);
                t.setText(tag);
                ll.addView(v);
            }
        }
    }

    /**
     * Writes the names of the been-gone tags into the TextView tagCtrlId as one comma-separated
     * string; a null list leaves the text untouched.
     */
    public static void fillBeengoneTags(Context context, View root, UserInformation info, int tagCtrlId){
        TextView v = (TextView) root.findViewById(tagCtrlId);
        ArrayList<UserInformation.UserTagInfo> beengone = info.getBeenGoneTag();
        String cities = "";
        if (beengone != null){

            // A comma goes after every name but the last, so names A, B, C give "A,B,C", one name
            // gives just that name, and an empty list sets an empty string.
            for(int i = 0; i < beengone.size() ; ++i){
                cities += beengone.get(i).name;
                if (i < beengone.size() -1)
                    cities += ",";
            }
            v.setText(cities);
        }
    }

    /**
     * Same joining as fillBeengoneTags, applied to the want-to-go tags: for example two names X
     * and Y become "X,Y", and a null list leaves the view as it was.
     */
    public static void fillWanttogoTags(Context context, View root, UserInformation info, int tagCtrlId){
        TextView v = (TextView) root.findViewById(tagCtrlId);
        ArrayList<UserInformation.UserTagInfo> wanttogo = info.getWanttoGoTags();
        String cities = "";
        if (wanttogo != null){

            for(int i = 0; i < wanttogo.size() ; ++i){
                cities += wanttogo.get(i).name;
                if (i < wanttogo.size() -1)
                    cities += ",";
            }
            v.setText(cities);
        }
    }

    /**
     * Plain holder for a dating list row (not a RecyclerView holder); infoParam is the item
     * currently bound, and click listeners read it when clicked.
     */
    public static class DatingViewHolder{
        public AutoFitGridView photoGrid;
        public ImageView avarta;
        public ImageView gender;
        public  TextView username;
        public  ExpandableTextView info;
        public  TextView viewMore;
        public  TextView addtime;
        public  TextView location;
        public  TextView browseCount;
        public  TextView commentCount;
        public  ImageButton rightBtn;
        public  TextView place;
        public  TextView starttime;
        public  TextView duration;
        public  TextView targetDays;
        public  View view;
        public  DatingItemInfo infoParam;
    }
    /**
     * RecyclerView holder for a share row; infoParam holds the item most recently bound by
     * fillShareMeItem.
     */
    public static class ShareMeViewHolder extends RecyclerView.ViewHolder{
        public AutoFitGridView photoGrid;
        public ImageView avarta;
        public ImageView gender;
        public  TextView username;
        public  ExpandableTextView info;
        public  TextView viewMore;
        public TextView time;
        public  TextView location;
        public  TextView praiseCount;
        public  TextView commentCount;
        public  ImageButton rightBtn;
        public  ImageButton praiseIcon;

        public  View view;

        public  ShareMeInfo infoParam;

        public ShareMeViewHolder(View itemView) {
            super(itemView);
        }


    }

    /**
     * Looks up every dating row child view once, so each later bind reuses the references instead
     * of calling findViewById again; view keeps the row itself.
     */
    public static DatingViewHolder getDatingItemHolder(Context context, View convertView){

        DatingViewHolder holder = new DatingViewHolder();
        holder.photoGrid = (AutoFitGridView)convertView.findViewById(R.id.dating_item_photos);
        holder.avarta = (ImageView)convertView.findViewById(R.id.dating_item_avarta);
        holder.gender = (ImageView)convertView.findViewById(R.id.dating_item_gender);
        holder.username = (TextView)convertView.findViewById(R.id.dating_item_username);
        holder.info = (ExpandableTextView)convertView.findViewById(R.id.dating_item_expandinfo);
        holder.viewMore = (TextView)convertView.findViewById(R.id.dating_item_settrim);
        holder.addtime = (TextView)convertView.findViewById(R.id.dating_item_addtime);
        holder.location = (TextView)convertView.findViewById(R.id.dating_item_location_text);
        holder.browseCount = (TextView)convertView.findViewById(R.id.dating_browsecnt);
        holder.commentCount = (TextView)convertView.findViewById(R.id.dating_commentcnt);
        holder.rightBtn = (ImageButton)convertView.findViewById(R.id.dating_item_rightbtn);
        holder.place = (TextView)convertView.findViewById(R.id.dating_place);
        holder.starttime = (TextView)convertView.findViewById(R.id.dating_time);
        holder.duration = (TextView)convertView.findViewById(R.id.dating_duration);
        holder.targetDays = (TextView)convertView.findViewById(R.id.dating_target_days);
        holder.view = convertView;
        return holder;

    }

    /**
     * Binds one DatingItemInfo into a holder from getDatingItemHolder and sets its click
     * listeners; a null holder does nothing. userInfo decides whether the avatar opens a profile.
     */
    public static void fillDatingItem(Context context, Handler handler, View convertView, DatingItemInfo info, DatingViewHolder holder, UserInformation userInfo){
        UserInformation.fetchMe(context);
        if (holder != null) {

            // The avatar is loaded from the network, with avatar_holder as the placeholder
            // drawable.
            PictureUtils.advancedSetViewNetImage(context,info.getAvatarUrl(),
                    holder.avarta,R.drawable.avatar_holder);

            holder.username.setText(info.getShowName());

            // Only the string "1" shows the boy icon; any other value, null included, shows the
            // girl icon.
            if (String.valueOf(1).equals(info.getGender())) {

                holder.gender.setImageResource(R.drawable.boy);
            }
            else {

                holder.gender.setImageResource(R.drawable.girl);
            }

            holder.place.setText(info.getPlace());
            // The start day and the target-days line both come from the same startTime in seconds,
            // formatted two ways by DateUtils.
            holder.addtime.setText(DateUtils.secondsToHumanStr(info.getAddTime()));
            holder.starttime.setText(DateUtils.secondsToDayStr(info.getStartTime()));
            // Duration is shown as the number followed by a fixed suffix character.
            holder.duration.setText(info.getDuration() + "天");
            holder.targetDays.setText(DateUtils.secondsToTargetDayStr(info.getStartTime()));
            // An empty message hides the expandable text entirely; any other message shows it, so
            // a recycled row that was hidden becomes visible again.
            if ("".equals(info.getMessage())) {
                holder.info.setText("");
                holder.info.setVisibility(View.GONE);
            }
            else{
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText(info.getMessage());
            }
            // The listener reads holder.infoParam when clicked, not the info captured now, so the
            // detail screen gets the id, uid and username of whatever item the row holds at click
            // time.
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DatingDetailActivity.class);
                    DatingItemInfo info = holder.infoParam;
                    intent.putExtra("pass_id", info.getID());
                    intent.putExtra("pass_uid", info.getUID());
                    intent.putExtra("pass_username",info.getUsername());
                    context.startActivity(intent);
                }
            });
            // The view-more toggle appears only when the message length reaches the text view's
            // trim length; after setTrim, the label becomes view_alltext if getTrim reports true
            // and view_trimed otherwise.
            if (info.getMessage().length() < holder.info.getTrimLength()){
                holder.viewMore.setVisibility(View.GONE);
            }
            else{
                holder.viewMore.setVisibility(View.VISIBLE);
                holder.viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.info.setTrim();
                        if (holder.info.getTrim()){
                            holder.viewMore.setText(R.string.view_alltext);
                        }else
                            holder.viewMore.setText(R.string.view_trimed);
                    }
                });
            }
            // The row's occupier image is shown and hidden together with the photo grid.
            ImageView img = (ImageView)convertView.findViewById(R.id.dating_item_occpuier);
            // With a non-empty image list, the column count from getColumn sets the grid columns.
            // For 1, 2 or 3 it also sets a size: square at dating_photo_grid_width2 or
            // photo_grid_width3, or shareme_photo1_size wide with wrapped height. Any other count
            // keeps the current layout params.
            if (info.getImgs() != null && info.getImgs().size() != 0){

                holder.photoGrid.setNumColumns(UserPhotoGridAdapter.getColumn(info.getImgs()));
                if (2 == UserPhotoGridAdapter.getColumn(info.getImgs()))
                    holder.photoGrid.setLayoutParams(new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.dating_photo_grid_width2),
                            context.getResources().getDimensionPixelSize(R.dimen.dating_photo_grid_width2)));

                if (3 == UserPhotoGridAdapter.getColumn(info.getImgs()))
                    holder.photoGrid.setLayoutParams(new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3),
                            context.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3)));
                if (1 == UserPhotoGridAdapter.getColumn(info.getImgs()))
                    holder.photoGrid.setLayoutParams(new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.shareme_photo1_size),
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                img.setVisibility(View.VISIBLE);
                holder.photoGrid.setVisibility(View.VISIBLE);
                final DatingViewHolder finalHolder = holder;
                final UserPhotoGridAdapter adapter = new UserPhotoGridAdapter(context,info.getImgs());
                // Only the dating grid turns adjust-size off; the share grid keeps the adapter's
                // default.
                adapter.setAdjustSize(false);
                // post queues setAdapter on the view's message queue, so it runs after this bind
                // returns, once the new column count and layout params are in place.
                holder.photoGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.photoGrid.setAdapter(adapter);

                    }
                });

            }
            else {
                // Without images, both the grid and the occupier image are GONE and take no space.
                holder.photoGrid.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
            }
            // The clicked cell position becomes the preview start index, and the list is read from
            // the grid's tag, so it always matches the current bind.
            holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ArrayList<String> photoPaths = (ArrayList<String>)adapterView.getTag();
                    previewPhotos(context, i,photoPaths);

                }
            });
            // The tag is set on every bind, even when the list is null or empty, so the item-click
            // listener never reads an older row's photos.
            holder.photoGrid.setTag(info.getImgs());

            // Both infoParam and the avatar tag point at this item, and the listeners below read
            // them at click time.
            holder.infoParam = info;
            holder.avarta.setTag(info);
            // The profile listener is set only when no user is given or the item's uid differs
            // from that user's uid.
            if (userInfo == null || !userInfo.getUid().equals(info.getUID())) {
                holder.avarta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatingItemInfo infor = (DatingItemInfo) view.getTag();
                        Intent intent = new Intent(context, UserDetailsActivity.class);
                        intent.putExtra("pass_username", infor.getUsername());
                        intent.putExtra("pass_uid", infor.getUID());
                        context.startActivity(intent);
                    }
                });
            }
            holder.location.setText(info.getPostAddress());
            holder.commentCount.setText(info.getCommentCount());
            holder.browseCount.setText(info.getBrowseCount());

        }
    }
    /**
     * Same one-time lookup as getDatingItemHolder, but for the share row's ids; the itemView also
     * goes to the RecyclerView.ViewHolder constructor.
     */
    public static ShareMeViewHolder getShareMeItemHolder(Context context, View convertView){

        ShareMeViewHolder holder = new ShareMeViewHolder(convertView);
        holder.photoGrid = (AutoFitGridView)convertView.findViewById(R.id.shareme_item_photos);
        holder.avarta = (ImageView)convertView.findViewById(R.id.shareme_item_avarta);
        holder.gender = (ImageView)convertView.findViewById(R.id.shareme_item_gender);
        holder.username = (TextView)convertView.findViewById(R.id.shareme_item_username);
        holder.info = (ExpandableTextView)convertView.findViewById(R.id.shareme_item_expandinfo);
        holder.viewMore = (TextView)convertView.findViewById(R.id.shareme_item_settrim);
        holder.time = (TextView)convertView.findViewById(R.id.shareme_item_time);
        holder.location = (TextView)convertView.findViewById(R.id.shareme_item_location_text);
        holder.praiseCount = (TextView)convertView.findViewById(R.id.shareme_favorite_num);
        holder.commentCount = (TextView)convertView.findViewById(R.id.shareme_remark_num);
        holder.praiseIcon = (ImageButton)convertView.findViewById(R.id.shareme_func_add_favorite);
        holder.rightBtn = (ImageButton)convertView.findViewById(R.id.shareme_item_rightbtn);
        holder.view = convertView;
        return holder;

    }

    /**
     * Binds one ShareMeInfo into a share holder: name, message, time, location, counts, photos,
     * avatar, gender, praise state and delete button. mySelf comes from fetchMe and decides
     * whether the right button shows.
     */
    public static void fillShareMeItem(Context context, Handler handler, View convertView, ShareMeInfo info, ShareMeViewHolder holder, UserInformation userInfo,int listType){
        final UserInformation mySelf = UserInformation.fetchMe(context);
        if (holder != null) {

            // A contact name for the uid wins; only when that lookup returns null does the item's
            // own show name appear.
            String username = ContactMainPageView.getShowName(info.getUID());
            if (username == null)
                username = info.getShowName();
            holder.username.setText(username);
            if("".equals(info.getShareMeMessage())){
                holder.info.setText("");
                holder.info.setVisibility(View.GONE);
            }
            else{
                holder.info.setVisibility(View.VISIBLE);
                String message = info.getShareMeMessage();
                // The message is parsed as HTML before display, so markup in it is rendered rather
                // than shown as text.
                holder.info.setText(Html.fromHtml(message));
            }
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShareMeDetailActivity.class);
                    intent.putExtra("pass_id", info.getID());
                    intent.putExtra("pass_uid", info.getUID());
                    intent.putExtra("pass_username",info.getUsername());
                    context.startActivity(intent);
                }
            });
            // Same trim rule as the dating row: messages shorter than getTrimLength hide the
            // toggle.
            if (info.getShareMeMessage().length() < holder.info.getTrimLength()){
                holder.viewMore.setVisibility(View.GONE);
            }
            else{
                holder.viewMore.setVisibility(View.VISIBLE);
                holder.viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.info.setTrim();
                        if (holder.info.getTrim()){
                            holder.viewMore.setText(R.string.view_alltext);
                        }else
                            holder.viewMore.setText(R.string.view_trimed);
                    }
                });
            }

            holder.time.setText(DateUtils.secondsToHumanStr(info.getShareMeTime()));
            ImageView img = (ImageView)convertView.findViewById(R.id.shareme_item_location);
            // The location icon uses INVISIBLE rather than GONE, so an empty location still keeps
            // its space and the row layout does not shift.
            if (TextUtils.isEmpty(info.getShareMeLocation()))
                img.setVisibility(View.INVISIBLE);
            else
                img.setVisibility(View.VISIBLE);
            holder.location.setText(info.getShareMeLocation());
            holder.praiseCount.setText(info.getShareMePraiseCount());
            holder.commentCount.setText(info.getShareMeCommentCount());
            img = (ImageView)convertView.findViewById(R.id.shareme_item_occpuier);
            // Same column and size rules as the dating grid, except the two-column size uses
            // photo_grid_width2.
            if (info.getShareMePhotoList() != null && info.getShareMePhotoList().size() != 0){

                holder.photoGrid.setNumColumns(UserPhotoGridAdapter.getColumn(info.getShareMePhotoList()));
                if (2 == UserPhotoGridAdapter.getColumn(info.getShareMePhotoList()))
                    holder.photoGrid.setLayoutParams(new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.photo_grid_width2),
                            context.getResources().getDimensionPixelSize(R.dimen.photo_grid_width2)));

                if (3 == UserPhotoGridAdapter.getColumn(info.getShareMePhotoList()))
                    holder.photoGrid.setLayoutParams(new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3),
                            context.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3)));
                if (1 == UserPhotoGridAdapter.getColumn(info.getShareMePhotoList()))
                    holder.photoGrid.setLayoutParams(new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.shareme_photo1_size),
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                img.setVisibility(View.VISIBLE);
                holder.photoGrid.setVisibility(View.VISIBLE);
                final ShareMeViewHolder finalHolder = holder;
                // The adapter is created inside the posted runnable, so it is built from the
                // item's photo list when the runnable runs.
                holder.photoGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.photoGrid.setAdapter(new UserPhotoGridAdapter(context,info.getShareMePhotoList()));
                    }
                });

                }
            else {
                holder.photoGrid.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
            }
            // Clicking a cell opens the preview at that cell's index, using the list stored in the
            // grid's tag below.
            holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ArrayList<String> photoPaths = (ArrayList<String>)adapterView.getTag();
                    previewPhotos(context, i,photoPaths);

                }
            });
            holder.photoGrid.setTag(info.getShareMePhotoList());

            holder.infoParam = info;
            holder.avarta.setTag(info);
            // Same rule as the dating row: only another user's item, or a bind with no user given,
            // gets a profile-opening avatar listener.
            if (userInfo == null || !userInfo.getUid().equals(info.getUID())) {
                holder.avarta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareMeInfo infor = (ShareMeInfo) view.getTag();
                        Intent intent = new Intent(context, UserDetailsActivity.class);
                        intent.putExtra("pass_username", infor.getUsername());
                        intent.putExtra("pass_uid", infor.getUID());
                        context.startActivity(intent);
                    }
                });
            }


            // Avatar and gender are bound after the listeners; the gender rule is the same as in
            // the dating row, with "1" showing the boy icon.
            PictureUtils.advancedSetViewNetImage(context,info.getAvatarUrl(),
                    holder.avarta,R.drawable.avatar_holder);

            if (String.valueOf(1).equals(info.getGender())) {

                holder.gender.setImageResource(R.drawable.boy);
            }
            else {

                holder.gender.setImageResource(R.drawable.girl);
            }

            // A praised item gets the shareme_favtext colour and the favorited icon; otherwise
            // gray text and the add_favorite icon.
            if (info.isPraised()){
                holder.praiseCount.setTextColor(context.getResources().getColor(R.color.shareme_favtext));
                holder.praiseIcon.setImageResource(R.drawable.favorited);
            }
            else{
                holder.praiseCount.setTextColor(context.getResources().getColor(R.color.gray));
                holder.praiseIcon.setImageResource(R.drawable.add_favorite);
            }

            // message 30 asks the handler to praise the tagged item
            holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ShareMeInfo infor = (ShareMeInfo)view.getTag();
                    handler.sendMessage(handler.obtainMessage(30,infor));
                }
            });

            // The tag is set after the listener, but the listener reads it only on click, so it
            // sends the item bound now.
            holder.praiseIcon.setTag(info);
            // Tapping the count sends the same message 30 as the icon, with the item taken from
            // this view's tag.
            holder.praiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareMeInfo infor = (ShareMeInfo)view.getTag();
                    handler.sendMessage(handler.obtainMessage(30,infor));
                }
            });
            holder.praiseCount.setTag(info);
            holder.praiseCount.setText(info.getShareMePraiseCount());

            // The delete button shows only when the signed-in user exists and owns the item;
            // otherwise INVISIBLE keeps its slot in the layout.
            if (  mySelf != null && info.getUID().equals(mySelf.getUid())) {
                holder.rightBtn.setVisibility(View.VISIBLE);
                holder.rightBtn.setImageResource(R.drawable.delete);
            }
            else{
                holder.rightBtn.setVisibility(View.INVISIBLE);

            }
        }
    }
    /**
     * Opens PhotoPreviewActivity with the path list, the start index and the bg_light colour
     * resource id as extras.
     */
    private static void previewPhotos(Context context,int idx, ArrayList<String> photoPathList){
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("preview_photo_pathlst", photoPathList);
        intent.putExtra("preview_photo_index", idx);
        intent.putExtra("bg_color_id", R.color.bg_light);
        context.startActivity(intent);
    }
    /**
     * Minimal RecyclerView holder that only keeps the item view in v for header binding.
     */
    public static class UserHeaderHolder extends RecyclerView.ViewHolder{
        public View v;
        public UserHeaderHolder(View itemView) {
            super(itemView);
            v = itemView;
        }

    }

    /**
     * Wraps the given view in a header holder; no child lookups are done here.
     */
    public static UserHeaderHolder getUserHeaderHolder(Context context, View v){

        return new UserHeaderHolder(v);
    }


    /**
     * Fills the profile header from userInfo and starts, retargets or stops the shared photo-wall
     * updater depending on whether the user has photos.
     */
    private static void fillUserAbstract(Context context, Handler handler, View root, UserInformation userInfo){
        ImageView avarta = (ImageView)root.findViewById(R.id.user_avarta);
        final TextView username = (TextView)root.findViewById(R.id.user_username);
        // A null normal avatar URL skips loading, so the view keeps whatever image it already
        // shows.
        if(userInfo.getAvartaNormal() != null){
            PictureUtils.advancedSetViewNetImage(context,userInfo.getAvartaNormal(),avarta,R.drawable.avatar_holder);
        }


        username.setText(userInfo.getShowname());

        ImageView img =(ImageView) root.findViewById(R.id.user_gender);
        // Here gender is an int, and only 1 selects the boy icon.
        if(1 == userInfo.getGender())
            img.setImageResource(R.drawable.boy);
        else
            img.setImageResource(R.drawable.girl);

        TextView v = (TextView) root.findViewById(R.id.user_friend_num);
        v.setText(String.valueOf(userInfo.getFriendNum()));
        TextView v1 = (TextView) root.findViewById(R.id.user_favorite_num);
        v1.setText(String.valueOf(userInfo.getUserPraiseCount()));

        ImageButton btn = (ImageButton) root.findViewById(R.id.user_add_favorite);
        // The favourite button shows favorited_people when the user is praised by me, and
        // addfav_people otherwise.
        if (userInfo.isPraisedByMe())
            btn.setImageResource(R.drawable.favorited_people);
        else
            btn.setImageResource(R.drawable.addfav_people);
        TextView v2 = (TextView) root.findViewById(R.id.user_city);
        img = (ImageView) root.findViewById(R.id.gap);
        // An empty residence city hides both the city text and the gap image next to it.
        if (!"".equals( userInfo.getResideCity())) {
            v2.setText(userInfo.getResideCity());
            img.setVisibility(View.VISIBLE);
        } else {
            v2.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
        }

        TextView v3 = (TextView)root.findViewById(R.id.user_agegender_tag);
        // The age tag and gender tag are joined with no separator.
        v3.setText(userInfo.getAgeTag()+ userInfo.getGenderTag());

        // Map values become the photo list in map iteration order; the keys are ignored.
        Map<String,String> map = userInfo.getPhotoList();
        if (map != null && !map.isEmpty()){

            ArrayList<String> photos = new ArrayList<String>();
            for (Map.Entry<String, String> e : map.entrySet()){
                photos.add(e.getValue());
            }

            // The first call with photos creates the updater and hands it to TThreadPool.execute;
            // later calls reuse it and only swap in the new list and handler, restarting at the
            // first photo.
            if (photoWallUpdater == null){
                photoWallUpdater = new PhotoWallUpdater(photos,handler);
                TThreadPool.execute(photoWallUpdater);
            }
            else
                photoWallUpdater.updateData(photos,handler);
        }
        else {
            // With no photo map or an empty one, the running updater is told to stop and dropped, so the next call
            // with photos starts a fresh one.
            if (photoWallUpdater != null){
                photoWallUpdater.setStop();
                photoWallUpdater  = null;
            }
        }
    }

    // Cycles through the photo list, posting one photo to the handler every six seconds
    static class PhotoWallUpdater extends Thread{
        /**
         * Replaced by updateData while run is looping; it must not be empty, because run reads
         * index curPhoto before any check.
         */
        private ArrayList<String> photos;
        /**
         * Index of the next photo to send; run wraps it back to 0 after the last entry, and
         * updateData resets it to 0.
         */
        private int curPhoto = 0;
        private Handler mHandler;
        /**
         * Checked only at the end of each loop pass; setStop sets it and nothing clears it, so a
         * stopped updater is not restarted.
         */
        private Boolean isStop = false;
        public PhotoWallUpdater(ArrayList<String> photos,Handler handler){
            this.photos = photos;
            mHandler = handler;

        }

        @Override
        public void run() {
            // do-while sends one photo before the first stop check, so every run posts at least
            // one message 56.
            do {
                mHandler.sendMessage(mHandler.obtainMessage(56,photos.get(curPhoto)));
                // Wraps around the list: with three photos the index goes 0, 1, 2, 0, 1, and so
                // on.
                if (curPhoto < photos.size() - 1)
                    curPhoto++;
                else
                    curPhoto = 0;
                try {
                    // An interrupt ends the sleep early and the loop continues; only isStop ends
                    // it.
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while (!isStop);
        }

        /**
         * Retargets the running loop to a new list and handler and restarts at index 0, without
         * stopping or restarting the thread.
         */
        public void updateData(ArrayList<String> photos,Handler handler){
            this.photos = photos;
            mHandler = handler;
            curPhoto = 0;
        }

        /**
         * The loop exits at its next check, so after the current six-second sleep ends, with no
         * further message sent.
         */
        public void setStop(){
            isStop = true;
        }
        public Boolean isStop(){
            return  isStop;
        }
    }

    /**
     * Loads the given URL into the profile photo-wall image, scaled by PictureUtils'
     * fit-center-crop loader.
     */
    public static void updatePhotoWall(Context context, Handler handler, View root, String url){
        ImageView img = (ImageView) root.findViewById(R.id.user_abstract_photowall);
        PictureUtils.advancedSetViewNetImageFitCenterCrop(context,url,img);
    }


    /**
     * Does nothing for a null user; otherwise calls echoMyself first, then fills the header and
     * the signature line.
     */
    public static void fillMineInformation(Context context, Handler handler, View root, UserInformation userInfo){
        if (userInfo != null) {
            userInfo.echoMyself();
            fillUserAbstract(context,handler,root,userInfo);
            fillUserInfo(context,root, userInfo);
        }
    }
    /**
     * Puts the user's info text into the signature view; a null user leaves it untouched.
     */
    private static void fillUserInfo(Context context ,View root, UserInformation userInfo){
        if (userInfo != null) {
            TextView v = (TextView)root.findViewById(R.id.user_signature);
            v.setText(userInfo.getUserInfo());
        }
    }
}
