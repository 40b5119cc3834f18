/*
 * Fetches an M3U8 playlist over HTTP and walks it line by line. A playlist that lists other
 * playlists is followed recursively, and one that lists .ts segments has each segment queued on
 * the shared DownloadManager. The playlist file itself is queued last, into a hidden folder named
 * after it. Only that last download carries the caller's entity and the listener. On finish, the
 * listener writes the local path into the entity and saves it through VideoDBHelper. fileName,
 * m3u8Url and mEntity are instance fields that each checkURlBTS call overwrites and addLoad then
 * reads.
 */
package com.ixrotro.ott.download;

import android.content.Context;

import com.ixrotro.ott.db.video.DownLoadVideoEntity;
import com.ixrotro.ott.db.video.VideoDBHelper;
import com.ixrotro.ott.util.Consts;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadM3U8 {
	DownloadManager mDownLoadManager; 
	private String fileName;
	private String m3u8Url;
	private VideoDBHelper mVideoHelper;
	
	/**
	 * Caller's object from checkURlBTS, passed along with the playlist download and handed back to
	 * onFinished.
	 */
	private Object mEntity;
	
	/**
	 * Only onFinished acts; progress, pause and cancel are ignored.
	 */
	DownloadListner downloadListner = new DownloadListner() {
		
		@Override
		public void onProgress(float progress) {
		}
		
		@Override
		public void onPause() {
		
		}
		
		@Override
		public void onFinished(FilePoint point, Object object) {
			if (object != null && object instanceof DownLoadVideoEntity) {
				DownLoadVideoEntity bean = (DownLoadVideoEntity) object;
				// The path reported by FilePoint replaces videoUrl before insertOrReplace stores
				// the row.
				bean.setVideoUrl(point.getFilePathName());
				mVideoHelper.insert(bean);
			}
		}
		
		@Override
		public void onCancel() {
		
		}
	};
	
	public DownLoadM3U8(Context mContext) {
		mDownLoadManager = DownloadManager.getInstance();
		// Sets the global download root to the app-private "videos" directory; addLoad builds
		// every target folder under it.
		Consts.mVideoDownloadUrl = mContext.getDir("videos", Context.MODE_PRIVATE);
		mVideoHelper = new VideoDBHelper(mContext);
	}
	
	/**
	 * Returns the response only for HTTP 200; any other status or any exception yields null.
	 */
	private HttpResponse getResponseFromUrl(String url) {
		HttpResponse  m3u8Response = null;
		try {
			HttpClient client = new DefaultHttpClient();  
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == 200)
				m3u8Response = response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m3u8Response;
	}
	
	public void checkURlBTS(String url, Object mEntity) {
		this.mEntity = mEntity;
		HttpResponse res = null;
		if(url.endsWith(".m3u8")) {
        	//以m3u8文件名作为视频文件夹名
        	String name = mDownLoadManager.getFileName(url);
        	// Drops the text after the last dot, e.g. a name of "index.m3u8" gives a folder name
        	// of "index"; URLs without the .m3u8 suffix keep the previous fileName and m3u8Url.
        	fileName = name.substring(0, name.lastIndexOf("."));
        	m3u8Url = url;
         }
		// A null response leaves both lists empty, so nothing is queued for this URL.
		res = getResponseFromUrl(url);
		
		// Each playlist keeps its own lists, so the variants after a nested one are still walked.
		List<String> m3u8List = new ArrayList<String>();
		List<String> tsList = new ArrayList<String>();
		if(res != null) {
			try {
				InputStream in = res.getEntity().getContent();         	
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));          
				String line = "", mUpTSURL = "", mUpM3u8URL = "";
				// Lines starting with "#" are tags; relative names join the URL up to its last
				// "/", e.g. .../a/index.m3u8 plus seg1.ts gives .../a/seg1.ts; full URLs stay.
				while ((line = reader.readLine() ) != null) {
					if (!line.startsWith("#")) {
						if (line.length() > 0 && line.endsWith(".m3u8")) {
							mUpM3u8URL = url.substring(0, url.lastIndexOf("/") + 1);
							m3u8List.add(line.contains("://") ? line : mUpM3u8URL + line);
						}else if (line.length() > 0 && line.endsWith(".ts")) {
							mUpTSURL = url.substring(0, url.lastIndexOf("/") + 1);
							tsList.add(line.contains("://") ? line : mUpTSURL + line);
						}
					}
				}
				in.close();
			 } catch (Exception e) {
         		e.printStackTrace();
         		// A playlist not read to its end downloads nothing.
         		return;
         	}
		}
		// Nested playlists take precedence: when any are listed, the .ts lines of the same
		// playlist are not queued, and each variant is fetched in turn.
		if (m3u8List == null ||m3u8List.size() == 0) {
			if (tsList != null && tsList.size() != 0)
			   addLoad(tsList);
		} else {
		 	for (int i = 0; i < m3u8List.size(); i++) {
		    	checkURlBTS( m3u8List.get(i), mEntity);
			}
		}
	}
	
	private void addLoad(List<String> tsList ) {
		for (int i = 0; i < tsList.size(); i++) {
       	 	// Each segment goes to <videos dir>/.<fileName>/, e.g. .../videos/.index/, and starts
       	 	// downloading at once.
       	 	mDownLoadManager.add( tsList.get(i),Consts.mVideoDownloadUrl.toString() + "/" + "." + fileName + "/");
       	 	mDownLoadManager.download(tsList.get(i));
		}
		// Only the playlist download is registered with the entity and listener, so only its
		// completion saves the database record.
		mDownLoadManager.add(m3u8Url, Consts.mVideoDownloadUrl.toString() + "/" + "." + fileName + "/", mEntity ,downloadListner);
       	mDownLoadManager.download(m3u8Url);
	}
	
}
