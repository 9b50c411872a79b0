/*
 * Holds string constants for app package names and for fully qualified activity class names inside
 * those apps, and maps a package name to a short label. getAppName runs exact, case-sensitive
 * String.equals checks in a fixed order and returns the label of the first match, or a default
 * label when nothing matches. Every field and the method are static, and the class keeps no state.
 */
package com.ads;

public class AppPackages {
	public static final String BANANA_CAM = "club.magicphoto.bananacam";
	public static final String BLUE_VCR = "grid.collage.photo.maker.lab.bluevcr";
	public static final String BLUE_VCR_LOADING_ACTIVITY = "grid.collage.photo.maker.lab.bluevcr.activity.LoadingActivity";
	public static final String COLLAGE_MAKER = "grid.collage.photo.maker.lab.collagemaker";
	public static final String COLLAGE_MAKER_HOME_ACTIVITY = "grid.collage.photo.maker.lab.collagemaker.activity.HomeActivity";
	public static final String COLLAGE_QUICK = "grid.collage.photo.maker.lab.collagequick";
	public static final String COLLAGE_QUICK_HOME_ACTIVITY = "grid.collage.photo.maker.lab.collagequick.activity.HomeActivity";
	public static final String FOTO_COLLAGE = "grid.collage.photo.maker.lab";
	/**
	 * Activity class names need not begin with their app's package. FOTO_COLLAGE_HOME_ACTIVITY
	 * adds a further segment after FOTO_COLLAGE, and the SQUARE_QUICK_* names start with a path
	 * that matches none of the package constants here.
	 */
	public static final String FOTO_COLLAGE_HOME_ACTIVITY = "grid.collage.photo.maker.lab.fotocollage.activity.HomeActivity";
	public static final String IMAGE_DOWNLOADER = "image.download.repost.imagedownloaderforinstagram";
	public static final String MY_MOVIE = "grid.collage.photo.maker.lab.mymovie";
	public static final String MY_MOVIE_HOME_ACTIVITY = "grid.collage.photo.maker.lab.mymovie.activity.HomeActivity";
	public static final String PIC_COLLAGE = "grid.collage.photo.maker.lab.piccollage";
	public static final String FOOD_CAMERA = "grid.collage.photo.maker.lab.foodcamera";
	public static final String FOOD_CAMERA_LOADING_ACTIVITY = "grid.collage.photo.maker.lab.foodcamera.activity.LoadingActivity";
	public static final String PIC_COLLAGE_HOME_ACTIVITY = "grid.collage.photo.maker.lab.piccollage.activity.HomeActivity";
	public static final String QUICK_SQUARE = "club.magicphoto.quicksquare";
	public static final String QUICK_SQUARE_NEW = "grid.collage.photo.maker.lab.quicksquarenew";
	public static final String NOCROP_SQUARE_QUICK = "nocrop.photoeditor.squarequick";
	public static final String PIC_COLLAGE_EDITOR = "piccollage.collagemaker.photoeditor";
	public static final String CM_STUDIO_SQUARE_QUICK = "com.cmstudio.squarequick";
	public static final String SQUARE_QUICK_NEW = "club.magicphoto.squarequicknew";
	public static final String SQUARE_QUICK_LOADING_ACTIVITY = "grid.collage.photo.maker.lab.squarequick.activity.LoadingActivity";
	public static final String SQUARE_QUICK_HOME_ACTIVITY = "grid.collage.photo.maker.lab.squarequick.activity.HomeActivity";
	public static final String SQUARE_QUICK_MAIN_ACTIVITY = "grid.collage.photo.maker.lab.squarequick.activity.HomeActivity";
	public static final String VIDEO_MASTER = "grid.collage.photo.maker.lab.videomaster";
	public static final String VIDEO_MASTER_HOME_ACTIVITY = "grid.collage.photo.maker.lab.videomaster.activity.HomeActivity";
	public static final String PIXEL_ART = "grid.collage.photo.maker.lab.pixelart";
	public static final String PIXEL_ART_LOADING_ACTIVITY = "grid.collage.photo.maker.lab.pixelart.ui.LoadingActivity";
	public static final String BANANA_CAM_ACTIVITY = "club.magicphoto.bananacam.activity.CameraActivity";

	/**
	 * packageName must not be null, because the first check calls equals on it and a null throws
	 * NullPointerException. Most checks compare against string literals that repeat constant
	 * values, so editing a constant above does not change this mapping. Only the
	 * PIC_COLLAGE_EDITOR check reads a constant.
	 */
	public static  String getAppName(String packageName)
	  {
	    // Every compared value is distinct, so the order of the checks never changes a result, and
	    // a new branch can go anywhere before the final return.
	    if (packageName.equals("grid.collage.photo.maker.lab.collagequick")) {
	      return "quickgrid";
	    }
	    if (packageName.equals("club.magicphoto.squarequicknew")) {
	      return "squarequick";
	    }
	    if (packageName.equals("club.magicphoto.bananacam")) {
	      return "lookme";
	    }
	    // equals needs a whole-string match, so although FOTO_COLLAGE is a prefix of many package
	    // names, passing COLLAGE_MAKER's value skips this check and reaches its own branch below.
	    if (packageName.equals("grid.collage.photo.maker.lab")) {
	      return "WonderCollage";
	    }
	    if (packageName.equals("grid.collage.photo.maker.lab.videomaster")) {
	      return "VideoCut";
	    }
	      if (packageName.equals("club.magicphoto.quicksquare")) {
	      return "quicksquare";
	    }
		  if (packageName.equals("grid.collage.photo.maker.lab.collagemaker")){
			  return "collagemaker";
		  }
		  if (packageName.equals("grid.collage.photo.maker.lab.quicksquarenew")){
			  return "quicksquarenew";
		  }
		  if (packageName.equals("grid.collage.photo.maker.lab.piccollage")){
			  return "photomixer";
		  }
		  if (packageName.equals("grid.collage.photo.maker.lab.pixelart")){
			  return "pixelart";
		  }
		  if (packageName.equals("grid.collage.photo.maker.lab.bluevcr")){
			  return "CameraGo";
		  }
		  if(packageName.equals("grid.collage.photo.maker.lab.mymovie")) {
			  return "MyMovie";
		  }
		  if(packageName.equals("grid.collage.photo.maker.lab.foodcamera")) {
			  return "FoodCam";
		  }
		  if (packageName.equals("nocrop.photoeditor.squarequick")){
			  return "SquareQuick";

		  }
		  if (packageName.equals(PIC_COLLAGE_EDITOR)){
			  return "PhotoEditor";
		  }
		    // Packages with no branch end here with the default label, for example
		    // IMAGE_DOWNLOADER, CM_STUDIO_SQUARE_QUICK or any activity class name.
		    return "charmingapps";
	  }
	
}
