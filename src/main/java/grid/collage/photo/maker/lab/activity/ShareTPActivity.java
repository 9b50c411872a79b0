/*
 * Shows the saved image file named by the "shareUri" extra in a ShowlongpicView, which reads it
 * through a FileInputStream; the back button finishes the activity.
 */
package grid.collage.photo.maker.lab.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.view.LongpicView.ShowlongpicView;

import java.io.File;
import java.io.FileInputStream;

public class ShareTPActivity extends TemplateFragmentActivityUtils {
  ShowlongpicView longPicView;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before any content is set, so this call comes before
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_share_collageimg);
      findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              finish();
          }
      });
    // If the extra is missing or the file cannot be opened, the exception is printed and the view
    // stays empty.
    String path = getIntent().getStringExtra("shareUri");
    longPicView = findViewById(R.id.SharePhoto);
    try {
      longPicView.setInputStream(new FileInputStream(new File(path)));
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public void onPause() {

    super.onPause();

  }

}
