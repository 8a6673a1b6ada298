/*
 * Shows a button that starts a location request through LocationHelper and prints the outcome into
 * two text views. The helper is created and given its listener in onCreate. It then receives this
 * activity's permission and activity results so it can carry on its request flow, and onDestroy
 * tells it to stop.
 */
package com.fenralix.fenralix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenralix.fenralix.R;
import com.fenralix.fenralix.helper.LocationHelper;

public class AndroidLocationActivity extends Activity {

    private static final String TAG = "MainActivity";
    private Button btnLocation;
    private TextView tvResult;
    private TextView tvResult2;
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        btnLocation = findViewById(R.id.btn_location);
        tvResult = findViewById(R.id.tv_result);
        tvResult2 = findViewById(R.id.tv_result2);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so it is already set by the assignment below
                // even though this listener is registered first.
                locationHelper.location();
            }
        });

        locationHelper = new LocationHelper(this);
        locationHelper.init(new LocationHelper.LocationResultListener(){
            @Override
            public void onLocation(LocationHelper.LocationResult result) {
                // On error only the first view changes, so the second keeps any address text left
                // by an earlier successful request.
                if(result.err){
                    tvResult.setText(result.msg);
                }else{
                    tvResult.setText(result.locationMsg);
                    tvResult2.setText(result.addressLines);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stopLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns true when the request is its own; only results it does not claim
        // reach the default Activity handling.
        if (!locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!locationHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
