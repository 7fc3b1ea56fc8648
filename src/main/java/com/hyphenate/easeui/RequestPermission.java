/*
 * Checks one runtime permission per method (storage, audio, camera, coarse location, call phone,
 * phone state) and asks the system for it through the support-library helpers when it is not yet
 * granted. Each method returns true only if the permission is already held. On false, the caller
 * must wait for the activity's onRequestPermissionsResult, which carries back the request code the
 * caller passed in. The Context argument is cast to Activity for the rationale check and the
 * request, so a context that is not an Activity throws ClassCastException once the permission is
 * missing. Nothing is shared between calls apart from the static storage permission array.
 */
package com.hyphenate.easeui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**动态权限请求
 *
 */
public class RequestPermission {
    /**SDCard读取权限*/
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * SDcard读取权限 返回值判断权限是否允许的
     */
    public static boolean storagePermission(Context mActivity, int REQUEST_EXTERNAL_STORAGE) {
        // Only WRITE_EXTERNAL_STORAGE is checked here, while the request below asks for both
        // entries of PERMISSIONS_STORAGE.
        int permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Returns true only when already granted. False means a request was started (after a toast
        // if it was denied before) whose answer arrives in onRequestPermissionsResult
        // under REQUEST_EXTERNAL_STORAGE.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 由于之前没有赋予App访问权限，请重新请求。
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //提示，已经拒绝过一次
                Toast.makeText(mActivity,"需要权限才能读写",Toast.LENGTH_LONG).show();
                // shouldShowRequestPermissionRationale is true after an earlier denial that did
                // not tick "don't ask again", so the toast explains the need before the dialog
                // shows again.
                ActivityCompat.requestPermissions((Activity) mActivity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                // This branch covers a first request and also a user who chose not to be asked
                // again; in the latter case the system answers with a denial and shows no dialog.
                ActivityCompat.requestPermissions((Activity) mActivity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            //有权限操作SDCard
            return true;
        }
    }

    /**
     * 录音权限
     */
    public static boolean audioPermission(Context mActivity,int REQUEST_EXTERNAL_AUDIO) {
        // Same flow for RECORD_AUDIO.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity,
                    Manifest.permission.RECORD_AUDIO)) {

                //显示为什么需要这个权限的提示
                Toast.makeText(mActivity,"我需要权限才能录音",Toast.LENGTH_LONG).show();
                // Both branches send the same single-permission request; they differ only in the
                // toast shown when a rationale is due.
                ActivityCompat.requestPermissions((Activity) mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_EXTERNAL_AUDIO);

            } else {

                // 没有提示直接请求权限

                ActivityCompat.requestPermissions((Activity) mActivity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_EXTERNAL_AUDIO);
            }
            return false;
        }
        // Already granted, so the caller can record at once without waiting for a callback.
        return true;
    }

    /**
     * 拍照权限
     */
    public static boolean cameraPermission(Context mActivity,int REQUEST_CAMERA_PERMISSION) {


        // Same check, explain, request pattern applied to CAMERA; the request code is returned
        // unchanged in the result callback, so the caller can tell which request is being
        // answered.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity,
                    Manifest.permission.CAMERA)) {

                //显示为什么需要这个权限的提示
                Toast.makeText(mActivity,"我需要权限才能拍照",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions((Activity) mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

            } else {

                // 没有提示直接请求权限

                ActivityCompat.requestPermissions((Activity) mActivity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }
            return false;
        }
        return true;
    }

    /**
     * 定位权限
     */
    public static boolean locationPermission(Context mActivity,int REQUEST_LOCATION) {


        // Only the coarse location permission is checked and requested; fine location is not part
        // of this request.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                //显示为什么需要这个权限的提示
                Toast.makeText(mActivity,"我需要权限才能定位",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions((Activity) mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);

            } else {

                // 没有提示直接请求权限

                ActivityCompat.requestPermissions((Activity) mActivity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION);
            }
            return false;
        }
        return true;
    }


    /**
     * 打电话权限
     */
    public static boolean callPhonePermission(Context mActivity,int REQUEST_CALL_PHONE_PERMISSION) {


        // Same pattern for CALL_PHONE; a true result means the call action can proceed now.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity,
                    Manifest.permission.CALL_PHONE)) {

                //显示为什么需要这个权限的提示
                Toast.makeText(mActivity,"我需要权限才能打电话",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions((Activity) mActivity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);

            } else {

                // 没有提示直接请求权限

                ActivityCompat.requestPermissions((Activity) mActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PHONE_PERMISSION);
            }
            return false;
        }
        return true;
    }

    /**读取设备唯一标识权限
     */
    public static boolean readPhonePermission(Context mActivity,int REQUEST_READ_PHONE_PERMISSION) {

        // Same pattern for READ_PHONE_STATE, with its own toast text and request code.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mActivity,
                    Manifest.permission.READ_PHONE_STATE)) {

                //显示为什么需要这个权限的提示
                Toast.makeText(mActivity,"我需要权限才能获取设备唯一标识",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions((Activity) mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_PERMISSION);

            } else {

                // 没有提示直接请求权限

                ActivityCompat.requestPermissions((Activity)mActivity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_PERMISSION);
            }
            return false;
        }
        return true;
    }


}
