/*
 * Shows the drawable held in ColorContrast's static field in the result layout. Nothing is read
 * from the launching intent.
 */
package tools.soft.potraitmodecamera;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Result extends AppCompatActivity {


    ImageView resultImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        resultImage = findViewById(R.id.finalimage);


        resultImage.setImageDrawable(ColorContrast.drawable);


    }
}
