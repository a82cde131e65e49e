/*
 * Acts as the base for request parameter objects and supplies helpers that append parts of a
 * multipart/form-data body to a byte stream. Subclasses override buildFormParams and call
 * buildFormItem for text fields and buildFormImageItem for local image files. Every part opens
 * with the shared boundary string, which HTTPHDR_CONTENT_TYPE is built to precede in the request
 * header.
 */
package com.mivelin.netaccessparams;

import android.graphics.Bitmap;

import com.mivelin.photo.PictureUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class NetAccessParams {
	// HTTP Post data related constants
	public static String HTTPHDR_CONTENT_TYPE = "multipart/form-data; boundary=";
	public static String HTTPHDR_CONTENT_BOUNDARY = "----------Ij5ei4KM7KM7ae0KM7cH2ae0Ij5Ef1";
	public static String LINE_FEED = "\r\n";

	/**
	 * Passed to PictureUtils.pathToBitmap as both the width and the height when an image is loaded
	 * for upload.
	 */
	public static int ONLINE_AVARTA_SIZE = 200;

    /**
     * The default is empty, so a subclass that does not override it adds nothing to the body.
     */
    public void buildFormParams(ByteArrayOutputStream bos) {

    }
    
    /**
     * Writes one text part: two dashes and the boundary, CRLF, the disposition line, a blank line,
     * the value and CRLF. With name uid and value 7, the part has the boundary line,
     * Content-Disposition: form-data;name="uid", an empty line and 7. UTF-8 keeps non-ASCII text
     * such as Chinese content intact; an IOException is only printed.
     */
    public void buildFormItem(ByteArrayOutputStream bos, String name, String value) {
    	StringBuffer sb = new StringBuffer();
    	sb.append("--" + HTTPHDR_CONTENT_BOUNDARY);
        sb.append( LINE_FEED);
    	sb.append("Content-Disposition: form-data;");
    	sb.append("name=\"");
    	sb.append(name);
    	sb.append("\"");
    	sb.append(LINE_FEED);
    	sb.append(LINE_FEED);
    	sb.append(value);
    	sb.append(LINE_FEED);
    	
    	try {
			bos.write(sb.toString().getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Uses MiscUtils.PHOTO_UPLOAD_MAXORIGSIZE as the size limit.
     */
    public void buildFormImageItem(ByteArrayOutputStream bos, String name, String value) {
    	buildFormImageItem(bos, name, value, MiscUtils.PHOTO_UPLOAD_MAXORIGSIZE);
    }
    
    public void buildFormImageItem(ByteArrayOutputStream bos, String name, String value, int maxSize) {
    	
    	File f = new File(value);
    	
    	// 如果本地文件存在，则读取图片文件内容上传给服务器，
    	// 否则不报错，直接跳过该项
    	if (f.exists())
    	{
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("--" + HTTPHDR_CONTENT_BOUNDARY);
	        sb.append(LINE_FEED);
	    	sb.append("Content-Disposition: form-data;");
	    	sb.append("name=\"");
	    	sb.append(name);
	    	sb.append("\"");
            // Every image part gets the fixed file name no-file.jpg and the type image/jpeg,
            // whatever the source file is, because its pixels are re-encoded as JPEG below.
            sb.append(";filename=\"");
            sb.append("no-file.jpg");
            sb.append("\"" + LINE_FEED);
	    	sb.append("Content-Type: ");
	    	sb.append("image/jpeg");
	    	sb.append(LINE_FEED);
	    	sb.append(LINE_FEED);
	    	LogUtils.info(LogUtils.NET_TAG, sb.toString());
	    	try {
				bos.write(sb.toString().getBytes("utf-8"));
				
				// 上传的是本地文件，把文件内容按指定大小加载后转化为二进制数据
	    		Bitmap bmp = PictureUtils.pathToBitmap(value, ONLINE_AVARTA_SIZE, ONLINE_AVARTA_SIZE, maxSize);
	    		// compress to jpeg and write it into the output stream
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				// The bitmap is recycled right after compressing because its pixels are no longer
				// needed; the gc and finalization calls then ask the runtime to reclaim memory
				// before the next image is loaded.
				bmp.recycle();
				System.gc();
				System.runFinalization();
				// The closing CRLF ends the part, so the next boundary starts on its own line.
				bos.write(LINE_FEED.getBytes("utf-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}

	    	
    	}

    }
}
