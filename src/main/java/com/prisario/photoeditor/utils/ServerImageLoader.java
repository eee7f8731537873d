/*
 * Builds the list of downloadable images from the server_images.xml asset. Each group tag sets a
 * name, folder and parent path, and each imageFolder tag after it lists item names that become
 * ServerImage entries with download, save, unzip and thumbnail locations. The parsed list lives in
 * a static field shared by every caller. It is filled when the single instance is created and
 * replaced by any later loadServerImages call, and getServerImagesByName filters it by group name.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;

import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServerImageLoader {

	private static ServerImageLoader instance;
	private static List<ServerImage> serverImages;

	private ServerImageLoader(Context context) {
		loadServerImages(context);
	}

	/**
	 * No separator is added after parentPath, so it must end with its own slash. With parentPath
	 * "p/", folder "3" and path "x", the zip is at SERVER_URL + "p/3/x/x.zip" and the thumbnail at
	 * SERVER_URL + "p/3/x/thumb". The save and unzip paths differ only in the flag passed to
	 * PathUtils.getFileName.
	 */
	private static ServerImage createServerImage(String name, String parentPath,String folder, String path) {
		ServerImage serverImage = new ServerImage();
		serverImage.setName(name);
		serverImage.setFolder(folder);
		String location=parentPath + folder + "/"+path+"/"+path+ ".zip";
		serverImage.setDownloadPath(DownloadConfig.SERVER_URL+location);
		String unzipUri = DownloadConfig.DOWNLOAD_DIR +folder+"/"+ PathUtils.getFileName(serverImage.getDownloadPath(), true);
		serverImage.setSavePath(unzipUri);
		unzipUri = DownloadConfig.DOWNLOAD_DIR + folder+"/"+PathUtils.getFileName(serverImage.getDownloadPath(), false);
		serverImage.setUnzipPath(unzipUri);
		serverImage.setThumb(DownloadConfig.SERVER_URL + parentPath + folder + "/"+path+"/thumb");
		return serverImage;
	}

	public static ServerImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the loader does not hold on to an activity.
			ServerImageLoader serverImageLoader = new ServerImageLoader(context.getApplicationContext());
			instance = serverImageLoader;
		}
		return instance;
	}

	public static void loadServerImages(Context context) {
		// Try-with-resources closes the asset stream even when parsing throws.
		try (InputStream inputStream = context.getAssets().open("server_images.xml")) {
			// If the asset cannot be opened, the previous list is kept.
			serverImages = parseServerImages(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析服务器图片数据
	 */
	private static List<ServerImage> parseServerImages(InputStream inputStream) {
		List<ServerImage> serverImages = new ArrayList<ServerImage>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			// The group attributes carry over to every imageFolder tag until the next group tag.
			String name = "";
			String fileFolder = "";
			String parentPath = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagNames = parser.getName();
					if (tagNames != null && tagNames.equals("group")) {
						name = parser.getAttributeValue(null, "name");
						fileFolder = parser.getAttributeValue(null, "folder");
						parentPath = parser.getAttributeValue(null, "parentPath");
					} 
					if(tagNames!= null && tagNames.equals("imageFolder")){
						// Only the whole text is trimmed: " a, b " becomes "a" and " b", and the
						// second keeps its leading space in the built paths.
						String strings = parser.nextText().trim();
						String[] infor = strings.split(",");
						for (int i = 0; i < infor.length; i++) {
							ServerImage serverImage = createServerImage(name, parentPath,fileFolder, infor[i]);
							// The folder attribute is parsed as the group index, so it must be
							// decimal digits. Otherwise Integer.parseInt throws
							// NumberFormatException, which neither catch below handles.
							serverImage.setGroupIndex(Integer.parseInt(fileFolder));
							serverImages.add(serverImage);
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// A parse failure discards the entries read so far and returns null instead of a
			// partial list.
			serverImages = null;
		} catch (IOException e) {
			e.printStackTrace();
			serverImages = null;
		}
		return serverImages;
	}

	/**
	 * 根据组名获取服务器图片
	 */
	public List<ServerImage> getServerImagesByName(String name) {
		// Returns a new list in XML order, empty when no group has this name; the shared list
		// itself is not changed here.
		List<ServerImage> imageList = new ArrayList<ServerImage>();
		for (ServerImage p : serverImages) {
			if (p.getName().equals(name)) {
				imageList.add(p);
			}
		}
		return imageList;
	}

}
