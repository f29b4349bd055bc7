/*
 * Sets up process-wide state when the application process starts. It records itself as a static
 * singleton, configures the shared image loader and sets the upload service namespace. getInstance
 * returns the recorded instance, or, if onCreate has not run yet, a new instance that the system
 * never created or attached.
 */
package org.rentario.unnati;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.gotev.uploadservice.UploadService;

public class AppController extends Application {
	private final String TAG = AppController.class.getSimpleName();
	private static AppController mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		setUpImageLoaderConfiguration();
		setMultipartUpload();
	}

	private void setMultipartUpload() {
		UploadService.NAMESPACE = "org.rentario.unnati";
	}

	public static AppController getInstance() {
		if (mInstance == null) {
			mInstance = new AppController();
		}
		return mInstance;
	}

	private void setUpImageLoaderConfiguration() {
		// Uses three loader threads at priority 3 (NORM_PRIORITY 5 minus 2), so image work runs
		// below normal-priority threads. Only one size of each image is kept in memory, and disk
		// cache file names are MD5 hashes.
		ImageLoaderConfiguration config =
				new ImageLoaderConfiguration.Builder(getApplicationContext())
						.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.memoryCacheSize(1500000) // 1.5 Mb
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.build();
		ImageLoader.getInstance().init(config);
	}
}
