/*
 * Base activity that stores the ImageLoader singleton in onCreate, so subclasses can use
 * imageLoader once super.onCreate has run.
 */
package org.rentario.unnati.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends AppCompatActivity {

    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
    }
}
