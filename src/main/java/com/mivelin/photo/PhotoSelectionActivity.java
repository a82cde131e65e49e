/*
 * Lets the user pick one or more photos from the device. A worker thread reads every image path
 * from the MediaStore and groups the paths by parent directory, behind a first group that holds
 * all of them, then adds a group for the 52huzhu folder on external storage. Results reach the UI
 * only through mHandler messages, which swap the grid's lists, refresh the directory popup or open
 * PhotoPreviewActivity. Tapping the camera cell starts a capture into the 52huzhu folder, and the
 * new file is merged into the groups and previewed. Whatever the preview screen returns under
 * "photo_path" is passed straight back to this screen's caller.
 */
package com.mivelin.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.PhotoGridAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.dialog.ListPopupMenu;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for the title and bottom buttons and for the photo grid; the
 * directory popup list has its own anonymous listener.
 */
public class PhotoSelectionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView photoGrid;
    
    private PhotoGridAdapter photoAdapter;
    private Button dirSelectorBtn;   //dir switch button
    private TextView btnForward;
    private View root;
    private ListPopupMenu dirListMenu;
    
    private int curDisplayImage = 0;
    /**
     * Read once from the intent; it decides whether the forward button is visible and whether
     * maxPhotos is taken from the intent.
     */
    private Boolean multiSelection = false;
    private Boolean allowTakePhoto = false;
    private Boolean allowAddPhoto = false;
    /**
     * Overwritten from the intent only when multi-selection is on; otherwise the adapter gets the
     * default.
     */
    private int maxPhotos = PhotoGridAdapter.PHOTONUM_MAX_DEFAULT;
    /**
     * Shared with PhotoGridAdapter and passed to the preview screen, then replaced by the
     * preview's result on return. Null when the caller sends no such extra.
     */
    private ArrayList<String> selectedPhotoLst;
    private int   bgColorId = R.color.bg_light;
    /**
     * Static, so every instance of this activity shares these lists; onCreate and initExtraData
     * reset them, and MSG_UPDATE_PHOTOPATHLST replaces them with clones of the chosen group's
     * list.
     */
    private static ArrayList<String> photoThumbnailLst;
    private static ArrayList<String> photoOrigLst;
    private DirSelectorAdapter dirSelectorAdapter;
    public static final int MSG_UPDATE_PHOTOPATHLST = 0;
    public static final int MSG_PREVIEW_SELECTEDPHOTO = 1;
    public static final int MSG_UPDATE_PHOTODIRLIST = 2;
    /**
     * Where the camera app was asked to write; kept from the launch of the capture until
     * onActivityResult.
     */
    private Uri    takenPhotoUri;
    
    public static int NOTIFY_COUNTER_MAX = 500;
    public static int NOTIFY_COUNTER = 15;
    
    /**
     * Cached cursor column indexes, -1 until first looked up.
     */
    private int origImageDataColumn = -1;
    private int origImageIDColumn = -1;
    private int thumbImageIDColumn = -1;
    private int thumbImageDataColumn = -1;
    
    /**
     * After a scan, index 0 holds the group with every photo, then one group per parent directory
     * in the order first met, then the 52huzhu group.
     */
    private ArrayList<PhotoDirectoryGroup> photoDirectoryGroups = new ArrayList<PhotoDirectoryGroup>();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selection);
        root = findViewById(android.R.id.content).getRootView();
        photoThumbnailLst = new ArrayList<String>();
        // Extras are read before initView because the title bar and the grid adapter depend on
        // multiSelection and the other flags.
        initExtraData();
        // initView starts the background scan before the grid, the adapter and the directory
        // button exist. This works because the worker only posts to mHandler, whose messages are
        // handled on the main thread after onCreate returns.
        initView();
    }
    
    private void initExtraData() {
        Intent intent = getIntent();
        multiSelection    =  intent.getBooleanExtra("multi_selection", false);
        allowTakePhoto        = intent.getBooleanExtra("allow_take_photo", false);
        // allowAddPhoto is read only when the camera cell is off, so if both extras are true it
        // stays false.
        if (!allowTakePhoto) {
            allowAddPhoto    = intent.getBooleanExtra("allow_add_photo", false);
        }
        if (multiSelection) {
            maxPhotos    = intent.getIntExtra("max_photos", PhotoGridAdapter.PHOTONUM_MAX_DEFAULT);
        }

        selectedPhotoLst = intent.getStringArrayListExtra("selected_photo_pathlst");
        photoOrigLst      = new ArrayList<String>();
        bgColorId          = intent.getIntExtra("bg_color_id", R.color.bg_light);
    }
    
    private void initView() {
        initTitleBar();
        initPhotoGrid();
        dirSelectorBtn = (Button)findViewById(R.id.photo_list_dirselector);
        dirSelectorBtn.setOnClickListener(this);
        //bottom button to have a easy & comfort to click
        RelativeLayout dirSelectorBtmBtn = (RelativeLayout)findViewById(R.id.photo_list_btmfuncbtn);
        dirSelectorBtmBtn.setOnClickListener(this);
        // The adapter and the handler read the same photoDirectoryGroups list, so groups added by
        // the worker appear on the next notifyDataSetChanged.
        dirSelectorAdapter = new DirSelectorAdapter(this, photoDirectoryGroups);
        dirListMenu = new ListPopupMenu(this, mHandler);
        ListView lv = (ListView)dirListMenu.getRootView().findViewById(R.id.menu_list);
        lv.setAdapter(dirSelectorAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
	        	// Marks the tapped row, then posts a grid switch to that group and a
	        	// directory-list refresh that also sets the button text.
	        	dirSelectorAdapter.update(photoDirectoryGroups, i); 
	        	mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PHOTOPATHLST, photoDirectoryGroups.get(i)));
	        	mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PHOTODIRLIST, Integer.valueOf(i)));
	            dirSelectorBtn.setText(photoDirectoryGroups.get(i).directory);
	        	dirListMenu.dismiss();
				
			}
		});
    }
    
    /**
     * True if any group's directory contains 52huzhu as a substring, which includes a group that
     * the MediaStore walk made for that folder.
     */
    private Boolean huzhuPhotoExist() {
        Boolean b = false;
        for(PhotoDirectoryGroup pgd : photoDirectoryGroups) {
            if (pgd.directory.contains("52huzhu")) {
                b = true;
                break;
            }
        }
        
        return b;
    }
            
    /**
     * Each getter looks its column up once and reuses the cached index; a -1 from getColumnIndex
     * is not cached, so the next call looks it up again.
     */
    private int getThumbDataColumn(Cursor cur) {
        if (-1 == thumbImageDataColumn) {
            thumbImageDataColumn =  cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
        }
        return thumbImageDataColumn;
    }
    
    private int getThumbImageIDColumn(Cursor cur) {
        if (-1 == thumbImageIDColumn) {
            thumbImageIDColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
        }
        
        return thumbImageIDColumn;
    }
    
    private int getOrigImgDataColumn(Cursor cur) {
        if (-1 == origImageDataColumn) {
            origImageDataColumn =  cur.getColumnIndex(MediaStore.Images.Media.DATA);
        }
        return origImageDataColumn;
    }
    
    /**
     * Returns the DATA column, which holds the file path, and caches it in origImageIDColumn.
     */
    private int getOrigImagePathColumn(Cursor cur) {
        if (-1 == origImageIDColumn) {
            origImageIDColumn =  cur.getColumnIndex(MediaStore.Images.Media.DATA);
        }
        return origImageIDColumn;
    }
    
    /**
     * Returns the parent path; for example, /sd/DCIM/a.jpg gives /sd/DCIM.
     */
    private String getPhotoDirectory(String path) {
        File f = new File(path);
        return f.getParent();
    }
    
    /**
     * Linear search for the group whose directory equals dir exactly; returns its index, or -1
     * when none matches.
     */
    private int getDirRecordedIdx(String dir) {
        int i = -1;
        for(i = 0; i< photoDirectoryGroups.size(); i++) {
            PhotoDirectoryGroup pgd = photoDirectoryGroups.get(i);
            if (dir.equals(pgd.directory)) {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Runs on the worker thread. It appends an all-photos group, fills one group per directory
     * from the MediaStore cursor, merges in the 52huzhu folder, then tells the main thread either
     * to show group 0 or to preview previewPath.
     */
    private void buildPhotoPathLst(String previewPath, int action) {
        Cursor photoOrigCursor  = getOriginImageList();
        int curDirIdx = 0;
        PhotoDirectoryGroup pdg = new PhotoDirectoryGroup("所有图片",null);
        photoDirectoryGroups.add(pdg);
        
        // Walks the cursor from last row to first, so the newest media rows come first in each
        // group. An empty cursor adds no media groups, but the 52huzhu group is still built and posted.
        if (photoOrigCursor.moveToLast()) {
            // For rows /sd/DCIM/a.jpg, /sd/DCIM/b.jpg and /sd/Pics/c.png, the walk visits c, b, a
            // and yields [all: c,b,a], [/sd/Pics: c], [/sd/DCIM: b,a].
            do {
                int columnIndex = getOrigImagePathColumn(photoOrigCursor);
                String path = photoOrigCursor.getString(columnIndex);
                curDirIdx = getDirRecordedIdx(getPhotoDirectory(path));
                // A new directory is appended, so the second lookup below finds it at the last
                // index.
                if (curDirIdx < 0) {
                    PhotoDirectoryGroup p = new PhotoDirectoryGroup(getPhotoDirectory(path),null);
                    photoDirectoryGroups.add(p);
                    LogUtils.info(LogUtils.USER_TAG, "New directory " + getPhotoDirectory(path));
                }
                 //update index for current path.
                if (curDirIdx < 0) {
                    curDirIdx = getDirRecordedIdx(getPhotoDirectory(path));
                }
                photoDirectoryGroups.get(curDirIdx).photoPathLst.add(path);
                
                //all-photos group is at index 0
                photoDirectoryGroups.get(0).photoPathLst.add(path);
            } while (photoOrigCursor.moveToPrevious());
        }
            

            // Runs after the MediaStore walk, so a group that MediaStore already made for the
            // 52huzhu folder is reused instead of a second one being added.
            buildHuzhuPhotoLst();
            
            // Both messages name group 0 and index 0, so the grid opens on all photos; the handler
            // clones the list on the main thread.
            if (action == PhotoPathUpdater.ACTION_UPDATE_GRID) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PHOTOPATHLST, photoDirectoryGroups.get(0)));
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PHOTODIRLIST, Integer.valueOf(0)));
            }else if (PhotoPathUpdater.ACTION_GOTO_PREVIEW == action) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_PREVIEW_SELECTEDPHOTO, previewPath));
            }
        // The posted messages carry group objects, not the cursor, so closing it here does not
        // affect them.
        photoOrigCursor.close();
    }
    
    /**
     * Starts the worker when forced or when either static list is empty; otherwise the current
     * lists are kept.
     */
    private void buildPhotoPathLst(Boolean force) {
        if (force || (photoThumbnailLst.size() == 0 || photoOrigLst.size() == 0)) {
            PhotoPathUpdater t = new PhotoPathUpdater(null, PhotoPathUpdater.ACTION_UPDATE_GRID);
            TThreadPool.executeDirectly(t);
        } 
    }
    
    /**
     * Makes sure the 52huzhu folder exists, finds or creates its group, and refills that group
     * from the folder's file listing.
     */
    private void buildHuzhuPhotoLst() {
        //52huzhu dir 
        File f = Environment.getExternalStorageDirectory();
        String huzhuPhotoDirStr = f.getAbsolutePath() + "/52huzhu";
        File huzhuPhotoDir = new File(huzhuPhotoDirStr);
        if (!huzhuPhotoDir.exists()){
            huzhuPhotoDir.mkdir();
        }
        PhotoDirectoryGroup pdg;
        if (!huzhuPhotoExist()) {
            pdg = new PhotoDirectoryGroup(huzhuPhotoDirStr,null);
            photoDirectoryGroups.add(pdg);
        }else{
            pdg = getHuzhuPhotoDirGroup();
        }
        // Empties the group first, so its content comes only from the current listing, replacing
        // any paths the MediaStore walk put there.
        pdg.photoPathLst.removeAll(pdg.photoPathLst);
        PhotoDirectoryGroup spgd = photoDirectoryGroups.get(0);
        // list() gives null when the directory cannot be read, for example when mkdir failed or
        // storage is missing, and then nothing is added.
        String[] imgs = huzhuPhotoDir.list();
        if (imgs == null) {
            return;
        }
        // Each file is inserted at the front, so the listing order ends up reversed; the
        // all-photos group skips paths that the MediaStore walk already added.
        for (String img : imgs) {
            String path = huzhuPhotoDirStr + "/" + img; 
            if (!isPhotoExistInList(pdg.photoPathLst, path)) {
                pdg.photoPathLst.add(0, path);
            }
            if (!isPhotoExistInList(spgd.photoPathLst, path)) {
                spgd.photoPathLst.add(0, path);
            }
        }
    }
    
    /**
     * Matches by substring, not equality: an entry counts if it contains path anywhere. An empty
     * list gives false.
     */
    private Boolean isPhotoExistInList(ArrayList<String> list, String path) {
        Boolean b = false;
        for (String img : list) {
            if (img.contains(path)) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * Returns the first group whose directory contains 52huzhu, or null when there is none.
     */
    private PhotoDirectoryGroup getHuzhuPhotoDirGroup() {
        PhotoDirectoryGroup pgd = null;
        for (PhotoDirectoryGroup p : photoDirectoryGroups) {
            if (p.directory.contains("52huzhu")) {
                pgd = p;
                break;
            }
        }
        return pgd;
    }   
    /**
     * Passes true, so the scan starts on every onCreate.
     */
    private void initPhotoGrid() {
        buildPhotoPathLst(true);
        photoGrid = (GridView)findViewById(R.id.photo_list);
        // The adapter first gets the empty static lists; MSG_UPDATE_PHOTOPATHLST later hands it
        // the filled clones through update().
        photoAdapter  = new PhotoGridAdapter(this, photoThumbnailLst, photoOrigLst,selectedPhotoLst,multiSelection, allowTakePhoto, allowAddPhoto, maxPhotos, bgColorId);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);
    }
    
    private void initTitleBar() {
        TextView v = (TextView) findViewById(R.id.title_text);
        v.setText(getResources().getText(R.string.photo_selection));
        
        btnForward = (TextView) findViewById(R.id.title_forward_btn);
        // INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
        if (!multiSelection) {
            //置空白
            btnForward.setVisibility(View.INVISIBLE);
        }
        btnForward.setOnClickListener(this);
        ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
        btn.setOnClickListener(this);
    }

    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
        // The small selector button and the larger bottom bar both open the same directory popup.
        case R.id.photo_list_btmfuncbtn:
        case R.id.photo_list_dirselector:
            gotoDirSelectMenu(v);
            break;
        case R.id.title_forward_btn:
            // Returns the adapter's current selection under photo_path with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("photo_path", photoAdapter.getSelectedPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        case R.id.title_back_btn:
            finish();
            break;
        }
    }

    private void gotoDirSelectMenu(View v) {
    	// Anchored at the bottom-left of the window and raised by the bottom bar's height, so the
    	// popup sits above that bar.
    	dirListMenu.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, getResources().getDimensionPixelSize(R.dimen.photoprev_btmbtn_height));
    }
    
    /**
     * Builds a File in the 52huzhu folder without creating it on disk. It is named by the current
     * time in milliseconds plus .jpg, and the camera app writes the image there.
     */
    private Uri getTakenPhotoUri() {
        File f = Environment.getExternalStorageDirectory();
        String huzhuPhotoDirStr = f.getAbsolutePath() + "/52huzhu";
        File huzhuPhotoDir = new File(huzhuPhotoDirStr);
        if (!huzhuPhotoDir.exists()){
            huzhuPhotoDir.mkdir();
        }
        String photoName = String.valueOf((new Date()).getTime()) + ".jpg";
        String photoFullName = huzhuPhotoDirStr + "/" + photoName;
        File photo = new File(photoFullName);
        
        return Uri.fromFile(photo) ;
    }

    /**
     * Prepends path to the 52huzhu group unless a substring match is already present;
     * onActivityResult makes sure the group exists before calling this.
     */
    private void addToHuzhuAlbum(String path) {
        PhotoDirectoryGroup pgd = getHuzhuPhotoDirGroup();
        if (!isPhotoExistInList(pgd.photoPathLst, path)) {
            getHuzhuPhotoDirGroup().photoPathLst.add(0, path);
        }
    }
    
    /**
     * Prepends path to the all-photos group unless it is already present; the log lines print the
     * first entries before and after the insert.
     */
    private void addToAllAlbum(String path) {
        if (!isPhotoExistInList(photoDirectoryGroups.get(0).photoPathLst, path)) {
            LogUtils.info(LogUtils.USER_TAG, "0" + path);
            LogUtils.info(LogUtils.USER_TAG, "1" + photoDirectoryGroups.get(0).photoPathLst.get(0));
            photoDirectoryGroups.get(0).photoPathLst.add(0, path);
            LogUtils.info(LogUtils.USER_TAG, "0" + photoDirectoryGroups.get(0).photoPathLst.get(0));
            LogUtils.info(LogUtils.USER_TAG, "1" + photoDirectoryGroups.get(0).photoPathLst.get(1));
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The camera cell takes grid position 0 only when allowTakePhoto is set, so photo indexes
        // shift by one: position 3 maps to photoOrigLst index 2.
        int adjustPos = 0;
        if (allowTakePhoto) {
            adjustPos = 1;
        }
        if (position == 0 && allowTakePhoto) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Kept in a field because the result path is later taken from this Uri, not from the
            // returned intent.
            takenPhotoUri = getTakenPhotoUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhotoUri);
            startActivityForResult(intent, CommonParams.RETCODE_TAKEPHOTODONE);
        }else {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            // The preview gets the whole current list and the tapped index, so it can page through
            // every photo of the shown group.
            intent.putExtra("preview_photo_pathlst", photoOrigLst);
            LogUtils.info(LogUtils.USER_TAG, photoOrigLst.get(position - adjustPos));
            intent.putExtra("preview_photo_index", position - adjustPos);
            intent.putExtra("multi_selection", multiSelection);
            intent.putExtra("selected_photo_pathlst", selectedPhotoLst);
            intent.putExtra("photo_more_action", false);
            
            startActivityForResult(intent, CommonParams.RETCODE_SELECTPHOTODONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored and the screen stays open.
        if (Activity.RESULT_OK == resultCode) {
            switch(requestCode) {
            case CommonParams.RETCODE_TAKEPHOTODONE:
                if (takenPhotoUri != null) {
                    String path = takenPhotoUri.getPath();
                    // Builds the 52huzhu group if it is missing, which also lists the folder and
                    // so picks up the new file.
                    if (!huzhuPhotoExist()) {
                        buildHuzhuPhotoLst();
                    }
                    
                    LogUtils.info(LogUtils.USER_TAG, "Got " + path);
                    
                    // With no photos loaded yet, a full rescan runs first and then previews the
                    // path. Otherwise the preview is posted at once, and the path is added to the
                    // selection and to both albums before the handler runs.
                    if (null == photoOrigLst || photoOrigLst.size() == 0) {
                        PhotoPathUpdater t = new PhotoPathUpdater(path, PhotoPathUpdater.ACTION_GOTO_PREVIEW);
                        TThreadPool.executeDirectly(t);
                    }else{
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_PREVIEW_SELECTEDPHOTO, path));
                        selectedPhotoLst.add(path);
                        addToHuzhuAlbum(path);
                        addToAllAlbum(path);
                    }
                }
                break;
            case CommonParams.RETCODE_SELECTPHOTODONE:
                Intent intent = new Intent();
                // Takes the preview's final selection, passes it on to this screen's caller, then
                // closes.
                selectedPhotoLst = data.getStringArrayListExtra("photo_path");
                intent.putExtra("photo_path", selectedPhotoLst);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
        }
    }
        
    /**
     * Queries every external image with no filter and no sort order, so rows come in the
     * provider's default order; the caller closes the cursor.
     */
    private Cursor getOriginImageList() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID
                ,"picasa_id" , MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME
                ,MediaStore.Images.Media.TITLE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
    }
    
    /**
     * Created on the main thread, so every message, including those from the worker, is handled
     * there; all UI changes from the scan go through it.
     */
    private  Handler mHandler = new  Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_UPDATE_PHOTOPATHLST:
                PhotoDirectoryGroup pdg = (PhotoDirectoryGroup)msg.obj;
                // Empties the old lists, then gives the adapter clones instead of the group's own
                // list. Both clones hold the same paths because photoThumbLst is the same list
                // object as photoPathLst.
                photoThumbnailLst.removeAll(photoThumbnailLst);
                photoOrigLst.removeAll(photoOrigLst);
                photoThumbnailLst = (ArrayList<String>)pdg.photoPathLst.clone();
                photoOrigLst = (ArrayList<String>)pdg.photoThumbLst.clone();
                photoAdapter.update(photoThumbnailLst, photoOrigLst,true);
                break;
            case MSG_PREVIEW_SELECTEDPHOTO:
                String path = (String)msg.obj;
                Intent intent = new Intent(PhotoSelectionActivity.this, PhotoPreviewActivity.class);
                // A new photo goes to the front, so indexOf below finds it; a fresh capture gets
                // index 0.
                if (!photoOrigLst.contains(path)) {
                    photoOrigLst.add(0, path);
                }
                
                // In single-selection the path is preselected unless already present, and the
                // preview is still opened in multi-selection mode.
                if (!multiSelection && !selectedPhotoLst.contains(path)) {
                    selectedPhotoLst.add(path);
                }
                
                intent.putExtra("preview_photo_pathlst", photoOrigLst);
                intent.putExtra("preview_photo_index", photoOrigLst.indexOf(path));
                intent.putExtra("selected_photo_pathlst", selectedPhotoLst);
                intent.putExtra("multi_selection", true);
                intent.putExtra("photo_more_action", false);
                startActivityForResult(intent, CommonParams.RETCODE_SELECTPHOTODONE);
                // After the preview opens, the grid and the popup are reset to the all-photos
                // group, so the new photo shows when the user returns.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PHOTOPATHLST, photoDirectoryGroups.get(0)));
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PHOTODIRLIST, Integer.valueOf(0)));
                break;
            case MSG_UPDATE_PHOTODIRLIST:
                // obj carries the group index as an Integer; that row gets the checked box, and
                // its directory becomes the button text.
                int dirIdx = (Integer)msg.obj;
                dirSelectorAdapter.update(photoDirectoryGroups, dirIdx);
                dirSelectorBtn.setText(photoDirectoryGroups.get(dirIdx).directory);
            }
        }


    };
    
    /**
     * Photo paths of one directory; directory is also the popup label and the key that
     * getDirRecordedIdx compares.
     */
    class PhotoDirectoryGroup {
        public String directory;
        public ArrayList<String> photoThumbLst;
        public ArrayList<String> photoPathLst;
        public ArrayList<String> selectedLst;
        
        public PhotoDirectoryGroup(String dir, ArrayList<String> selectedLst) {
            directory = dir;
            photoPathLst = new ArrayList<String>();
            // photoThumbLst is another name for photoPathLst, not a separate list, so every add
            // shows through both fields.
            photoThumbLst = photoPathLst;
            this.selectedLst = selectedLst;
        }
    }
    
    /**
     * Feeds the directory popup from the shared group list and marks the current group with a
     * checkbox drawable.
     */
    class DirSelectorAdapter extends BaseAdapter {
        private int curDirIdx = 0;
        private ArrayList<PhotoDirectoryGroup> groups;
        private Context mContext;

        public DirSelectorAdapter(Context context, ArrayList<PhotoDirectoryGroup> groups) {
            this.groups = groups;
            this.mContext = context;
        }
        
        @Override
        public int getCount() {
           return (groups == null) ? 0 : groups.size();
        }

        @Override
        public Object getItem(int i) {
            return groups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        
        /**
         * Swaps in the list and the checked index, then redraws every row.
         */
        public void update(ArrayList<PhotoDirectoryGroup> groups, int curDirIdx) {
            this.curDirIdx = curDirIdx;
            this.groups = groups;
            notifyDataSetChanged();
        }
        
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            
            // Holder pattern: a row is inflated once and its child views are cached in the tag for
            // reuse.
            if(view == null) {
                holder = new ViewHolder();
                
                view = LayoutInflater.from(mContext).inflate(R.layout.dirsel_item, null);
                holder.image = (ImageView)view.findViewById(R.id.dirsel_photo);
                holder.dir = (TextView)view.findViewById(R.id.dirsel_dirname);
                
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }
            
            // Positions past the end and groups with no photos return the row without setting a
            // thumbnail, checkbox or label.
            if (groups.size() > i) {
                PhotoDirectoryGroup pgd = groups.get(i);
                if (pgd.photoPathLst.size() == 0) {
                    return view;
                }
                //display the first photo of the directory
                PictureUtils.advancedSetViewLocalImageFit(mContext, pgd.photoPathLst.get(0), holder.image);
                
                if (i==curDirIdx) {
                    holder.dir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.checkbox_on_background), null);
                }else{
                    holder.dir.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.checkbox_off_background), null);
                }
                holder.dir.setText(pgd.directory);
            }
            return view;
        }
        
        class ViewHolder {
            public ImageView image;
            public TextView dir;
        }        
    } 
    
    /**
     * Carries the arguments for buildPhotoPathLst to the thread pool; path is used only by
     * ACTION_GOTO_PREVIEW.
     */
    class PhotoPathUpdater extends Thread {
        /**
         * After the scan, ACTION_UPDATE_GRID shows the all-photos group, while ACTION_GOTO_PREVIEW
         * opens the preview on path instead.
         */
        public static final int ACTION_UPDATE_GRID = 0;
        public static final int ACTION_GOTO_PREVIEW = 1;
        private String path;
        private int action;
        
        public PhotoPathUpdater(String path, int action) {
            this.path = path;
            this.action = action;
        }
        
        @Override
        public void run() {
            buildPhotoPathLst(path, action);
        }
    }
}
