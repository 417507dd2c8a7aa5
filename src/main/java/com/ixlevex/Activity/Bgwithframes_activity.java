/*
 * Runs a photo-frame editor screen: a frame picture loaded from a URL sits behind either one user
 * photo or two photo slots, and each photo can be dragged, pinched and rotated, brightened with
 * seek bars, and overlaid with one text sticker before the composed view is saved or shared.
 * initFromIntent reads the layout and the starting images from the launching intent,
 * onActivityResult fills slots from the camera or gallery, and relaunchWithImages restarts
 * MainActivity or Loadmore_activity with the current image paths so another frame can be picked.
 * Image paths are held both in fields here and in MainActivity's static newpicturepath,
 * newpicturepath1, camerapath and camerapath1, which onActivityResult sets, relaunchWithImages
 * reads and the exit paths clear. findViews must run before initFromIntent, because the latter
 * writes images and visibility into views the former looks up.
 */
package com.ixlevex.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.ixlevex.View.ColorFilterGenerator;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixlevex.photoeditor.ScanConstants;

/**
 * The screen has two modes, chosen by imageLinear's visibility: hidden means the single photo in
 * singleImage, visible means the two slots backImage and backImage2. Most handlers branch on that
 * visibility and on which image views already hold a drawable, not on a separate mode field. Every
 * button is routed through the one onClick switch, and the color picker reports back through the
 * ColorPickerDialogListener methods.
 */
public class Bgwithframes_activity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogListener {
    /**
     * bgImage shows the frame loaded from imageUrl; specialImage is the base that flattenStickers
     * paints the finished text onto.
     */
    ImageView bgImage, singleImage, backImage, backImage2, specialImage;
    LinearLayout changeBgLayout, addImageLayout, beautyLayout, secondControls, textLayout, controlsLayout, seekLayout;
    LinearLayout imageLinear;
    /**
     * Frame URL from the image_URL extra; null makes the relaunch methods target MainActivity,
     * non-null makes them target Loadmore_activity.
     */
    String imageUrl;
    RelativeLayout mainRelate, imageRelate, nextRelate, doneLayout;
    ProgressBar progressBar;
    /**
     * Value of the singleframe extra; when non-null, camera and gallery results go into
     * singleImage instead of the two slots.
     */
    String frameType;
    ProgressDialog progressDialog;
    /**
     * Internal copy of the last camera shot, under files/shared; in the single-photo camera case
     * relaunchWithImages sends it in preference to bitmapPath.
     */
    File cameraFile;
    /**
     * The pos extra, defaulting to 0, passed back unchanged in every relaunch intent.
     */
    int position;
    Uri cameraUri;
    public static final int CAMERA_IMAGE = 0;
    /**
     * Gallery path of the photo in singleImage or in the first slot; relaunchWithImages sends it
     * with the extra flag and prefers it over extraBitmapPath.
     */
    String pickedPath;
    StickerView stickerView;
    EditText editText;
    RelativeLayout optionsRelate;
    /**
     * Color for new text stickers; changed by onColorSelected and may carry alpha because the
     * picker shows an alpha slider.
     */
    int textColor = Color.RED;
    /**
     * Asset path of the sticker font; the default is entry 3 of fontFiles, and the font dialog
     * replaces it with the tapped entry.
     */
    String fontFile = "font/Benza.ttf";
    Uri pendingUri;
    /**
     * Incoming single-photo path from the BitmapImage extra: extraBitmapPath when the intent
     * carried the extra flag, bitmapPath otherwise, so initFromIntent sets at most one of them.
     */
    String extraBitmapPath, bitmapPath;
    /**
     * Reads the stream to its end and returns all its bytes in memory; a 2500-byte stream takes
     * three reads of 1024, 1024 and 452 bytes, and an empty stream gives an empty array. The
     * caller owns the stream and closes it.
     */
    byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        // read returns -1 only at the end; only len bytes are copied because the last read usually
        // fills just part of the buffer.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Acts only on RESULT_OK, for request code 2 from the camera and 1 from the gallery. Both
     * paths put the new picture into singleImage when frameType is set, else into the first empty
     * slot, else into the slot activeSlot points at, and then switch the layout to the adjust
     * stage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 2) {//for camera
                pendingUri = null;
                if (cameraUri != null) {
                    try {
                        byte[] bytes;
                        try (InputStream inputStream = getContentResolver().openInputStream(cameraUri)) {
                            bytes = getBytes(inputStream);
                        }
                        File path = new File(getFilesDir(), "shared");
                        // mkdir returns false when the folder already exists; the result is not
                        // needed because createTempFile fails with an IOException if the folder is
                        // missing.
                        path.mkdir();
                        // createTempFile already creates an empty file with a unique IMG_ name, so
                        // the createNewFile call after it returns false and changes nothing.
                        File filename = File.createTempFile("IMG_", ".jpg", path);
                        filename.createNewFile();
                        try (FileOutputStream fos = new FileOutputStream(filename)) {
                            fos.write(bytes);
                        }
                        cameraFile = filename;
                        if (frameType != null) {
                            // In single mode the camera path also goes into the first slot's
                            // static camerapath, which the camera-only branches of
                            // relaunchWithImages read.
                            MainActivity.camerapath = String.valueOf(cameraFile);
                            // The gallery image that pickedPath or extraBitmapPath names is
                            // replaced, so relaunchWithImages sends this copy.
                            pickedPath = extraBitmapPath = null;
                            Glide.with(this).load(cameraFile).into(singleImage);
                            singleImage.setAdjustViewBounds(true);
                            singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            imageLinear.setVisibility(View.VISIBLE);
                            // Fill order for the two slots: an empty backImage first, then an
                            // empty backImage2, and only when both hold an image does activeSlot
                            // decide.
                            if (backImage.getDrawable() == null) {
                                // Each slot's path is tracked either as a camera path or as a
                                // gallery path, never both. Setting the camera path clears that
                                // slot's gallery path, and pickedPath with it for the first slot,
                                // so relaunchWithImages reads the right source.
                                MainActivity.camerapath = String.valueOf(cameraFile);
                                if (MainActivity.newpicturepath != null) {
                                    MainActivity.newpicturepath= null;
                                }
                                pickedPath = null;
                                Glide.with(this).load(cameraFile).into(backImage);
                                backImage.setAdjustViewBounds(true);
                                backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                if (backImage2.getDrawable() == null) {
                                    // Second slot: its camera path replaces any gallery path in
                                    // newpicturepath1; pickedPath is not touched because it only
                                    // mirrors the first slot.
                                    MainActivity.camerapath1 = String.valueOf(cameraFile);
                                    if (MainActivity.newpicturepath1!= null) {
                                        MainActivity.newpicturepath1= null;
                                    }
                                    Glide.with(this).load(cameraFile).into(backImage2);
                                    backImage2.setAdjustViewBounds(true);
                                    backImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    // Both slots full, so activeSlot alternates the slot that is
                                    // replaced. Starting at 0, the first new photo goes to
                                    // backImage and sets 1, the next goes to backImage2 and sets
                                    // 0, and so on.
                                    if (activeSlot == 0) {

                                        MainActivity.camerapath = String.valueOf(cameraFile);
                                        if (MainActivity.newpicturepath != null) {
                                            MainActivity.newpicturepath= null;
                                        }
                                        pickedPath = null;
                                        Glide.with(this).load(cameraFile).into(backImage);
                                        activeSlot = 1;
                                        backImage.setAdjustViewBounds(true);
                                        backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    } else {
                                        if (activeSlot == 1) {

                                            MainActivity.camerapath1 = String.valueOf(cameraFile);
                                            if (MainActivity.newpicturepath1!= null) {
                                                MainActivity.newpicturepath1= null;
                                            }
                                            Glide.with(this).load(cameraFile).into(backImage2);
                                            activeSlot = 0;
                                            backImage2.setAdjustViewBounds(true);
                                            backImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }
                                    }
                                }
                            }
                        }
                        // Switches to the adjust stage: the seek panel closes and the main bar
                        // shows. Each addRule replaces the earlier anchor for that verb, and
                        // params and params1 are the same object, so the image area ends up pinned
                        // above controlsLayout and below nextRelate.
                        Toast.makeText(Bgwithframes_activity.this, "Adjust your image", Toast.LENGTH_SHORT).show();
                        seekLayout.setVisibility(View.GONE);
                        beautyLayout.setVisibility(View.VISIBLE);
                        mainRelate.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                        params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
                        imageRelate.setLayoutParams(params);

                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                        params1.addRule(RelativeLayout.BELOW, nextRelate.getId());

                        imageRelate.setLayoutParams(params1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(Bgwithframes_activity.this, "Could not add the photo", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(Bgwithframes_activity.this, "Could not add the photo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if (requestCode == 1) {
                // The picked URI is turned into a file path by getRealPathFromUri, which returns
                // "Not found" instead of null when the MediaStore row or column is empty, and that
                // string is used as the path unchanged.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (frameType != null) {
                        // In single mode the gallery path is kept only in pickedPath; the static
                        // slot fields are left as they are.
                        pickedPath = getRealPathFromUri(getApplicationContext(), selectedImage);
                        File file = new File(pickedPath);
                            Picasso.get().load(file).into(singleImage);
                        singleImage.setAdjustViewBounds(true);
                        singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        if (backImage.getDrawable() == null) {
                            String path = getRealPathFromUri(getApplicationContext(), selectedImage);
                          // Chained assignment: pickedPath and MainActivity.newpicturepath take
                          // the same path, and the slot's camerapath is cleared so the first slot
                          // is tracked by one source.
                          pickedPath=  MainActivity.newpicturepath = path;
                            File file = new File(path);
                            if (MainActivity.camerapath != null) {
                                MainActivity.camerapath = null;
                            }
                            imageLinear.setVisibility(View.VISIBLE);

                            Picasso.get().load(file).into(backImage);
                            backImage.setAdjustViewBounds(true);
                            backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        } else {
                            // Second slot from the gallery: the path goes only into
                            // newpicturepath1 and clears camerapath1.
                            if (backImage2.getDrawable() == null) {
                                String path = getRealPathFromUri(getApplicationContext(), selectedImage);
                                File file = new File(path);
                                MainActivity.newpicturepath1 = path;
                                if (MainActivity.camerapath1 != null) {
                                    MainActivity.camerapath1 = null;
                                }
                                Picasso.get().load(file).into(backImage2);
                                backImage2.setAdjustViewBounds(true);
                                backImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            } else {
                                // Both slots full: the gallery result follows the same activeSlot
                                // alternation as the camera result, 0 replacing backImage and 1
                                // replacing backImage2.
                                if (activeSlot == 0) {
                                    String path = getRealPathFromUri(getApplicationContext(), selectedImage);
                                    pickedPath=MainActivity.newpicturepath = path;
                                    File file = new File(MainActivity.newpicturepath);
                                    if (MainActivity.camerapath != null) {
                                        MainActivity.camerapath = null;
                                    }
                                    Picasso.get().load(file).into(backImage);

                                    activeSlot = 1;
                                    backImage.setAdjustViewBounds(true);
                                    backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    if (activeSlot == 1) {
                                        String path = getRealPathFromUri(getApplicationContext(), selectedImage);
                                        File file = new File(path);
                                        MainActivity.newpicturepath1 = path;
                                        if (MainActivity.camerapath1 != null) {
                                            MainActivity.camerapath1 = null;
                                        }
                                        Picasso.get().load(file).into(backImage2);

                                        activeSlot = 0;
                                        backImage2.setAdjustViewBounds(true);
                                        backImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                }
                            }
                        }
                    }
                    // Same adjust-stage layout as after a camera shot: image area above
                    // controlsLayout and below nextRelate.
                    Toast.makeText(Bgwithframes_activity.this, "Adjust your image", Toast.LENGTH_SHORT).show();
                    seekLayout.setVisibility(View.GONE);
                    beautyLayout.setVisibility(View.VISIBLE);
                    mainRelate.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
                    imageRelate.setLayoutParams(params);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                    params1.addRule(RelativeLayout.BELOW, nextRelate.getId());


                    imageRelate.setLayoutParams(params1);

                }
            }

        }

        // Runs for every result, cancelled ones included, so both the change-background and
        // add-image buttons return to the normal color once a picker closes.
        changeBgLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        addImageLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Leaves without asking only when no photo is on screen, meaning singleImage is empty and the
     * two-slot row is hidden; otherwise a dialog confirms first. Unlike the back button in
     * onClick, both exits here clear MainActivity's static paths and count toward the ad counter.
     */
    @Override
    public void onBackPressed() {
        if (singleImage.getDrawable() == null && imageLinear.getVisibility() == View.GONE) {
            startActivity(new Intent(Bgwithframes_activity.this, MainActivity.class));
            finish();
            // The static image paths are cleared only when back leaves the screen. Cancel in the
            // confirmation dialog keeps them, because the images stay.
            MainActivity.newpicturepath = null;
            MainActivity.newpicturepath1 = null;
            MainActivity.camerapath= null;
            MainActivity.camerapath1= null;
            // AdsCounter lives in Launcher_Activity and is shared across screens; an ad shows on
            // every second increment, so counts 2, 4 and 6 show one while 1, 3 and 5 do not.
            Launcher_Activity.AdsCounter++;
            if (Launcher_Activity.AdsCounter > 0 && Launcher_Activity.AdsCounter % 2 == 0) {
                showAd();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.exitframe);
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int id) {
                    startActivity(new Intent(Bgwithframes_activity.this, MainActivity.class));
                    finish();
                    MainActivity.newpicturepath = null;
                    MainActivity.newpicturepath1 = null;
                    MainActivity.camerapath= null;
                    MainActivity.camerapath1= null;
                    Launcher_Activity.AdsCounter++;
                    if (Launcher_Activity.AdsCounter > 0 && Launcher_Activity.AdsCounter % 2 == 0) {
                        showAd();
                    }
                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Single dispatcher for every button wired in findViews, switched on the clicked view's id.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveimg:
                // The task ignores its string argument; it reads imageRelate directly.
                new SaveImageTask().execute("");
                break;
            case R.id.shareimg:
                shareImage();
                break;
            case R.id.changebglinear:
                progressBar.setVisibility(View.VISIBLE);
                // The relaunch runs on a new thread, and the three drawables decide which method
                // runs: none filled means restartEditor, which carries no image paths, any filled
                // means relaunchWithImages. The color and ad lines below run on the UI thread
                // straight away.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        if (singleImage.getDrawable() == null && backImage.getDrawable() == null && backImage2.getDrawable() == null) {
                            restartEditor();
                        } else {
                            relaunchWithImages();
                        }
                    }
                };
                thread.start();
                changeBgLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                addImageLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Uses the same every-second-increment ad rule as onBackPressed.
                Launcher_Activity.AdsCounter++;
                if (Launcher_Activity.AdsCounter > 0 && Launcher_Activity.AdsCounter % 2 == 0) {
                    showAd();
                }
                break;
            case R.id.addimglinear:
                showImageSourceDialog();
                changeBgLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                addImageLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case R.id.beautylinear:
                // Toggles the brightness seek panel and closes the text options; whatever the
                // toggle's result, the image area is anchored above seekLayout and below
                // mainRelate.
                optionsRelate.setVisibility(View.GONE);
                if (seekLayout.getVisibility() == View.VISIBLE) {
                    seekLayout.setVisibility(View.GONE);
                } else {
                    seekLayout.setVisibility(View.VISIBLE);
                }
                doneLayout.setVisibility(View.GONE);
                mainRelate.setVisibility(View.VISIBLE);
                beautyLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                textLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, seekLayout.getId());
                imageRelate.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                params1.addRule(RelativeLayout.BELOW, mainRelate.getId());
                imageRelate.setLayoutParams(params1);
                break;
            // Moves from placing photos to editing. Single mode needs singleImage filled, two-slot
            // mode needs both slots. Removing the touch listeners freezes the current placement,
            // since those listeners are the only code that changes the image matrices. The ad
            // shows every time here, without the counter.
            case R.id.next:
                if (imageLinear.getVisibility() != View.VISIBLE) {
                    if (singleImage.getDrawable() == null) {
                        Toast.makeText(this, "Please Add Image", Toast.LENGTH_SHORT).show();
                    } else {
                        controlsLayout.setVisibility(View.GONE);
                        secondControls.setVisibility(View.VISIBLE);
                        imageRelate.setVisibility(View.VISIBLE);
                        nextRelate.setVisibility(View.GONE);
                        singleImage.setOnTouchListener(null);
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                        params2.addRule(RelativeLayout.ABOVE, secondControls.getId());
                        imageRelate.setLayoutParams(params2);

                        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                        params3.addRule(RelativeLayout.BELOW, mainRelate.getId());


                        imageRelate.setLayoutParams(params3);
                        showAd();
                    }
                } else {
                    if (backImage.getDrawable() == null || backImage2.getDrawable() == null) {
                        Toast.makeText(this, "Please Add Image", Toast.LENGTH_SHORT).show();
                    } else {
                        controlsLayout.setVisibility(View.GONE);
                        secondControls.setVisibility(View.VISIBLE);
                        imageRelate.setVisibility(View.VISIBLE);
                        nextRelate.setVisibility(View.GONE);
                        backImage2.setOnTouchListener(null);
                        backImage.setOnTouchListener(null);
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                        params2.addRule(RelativeLayout.ABOVE, secondControls.getId());
                        imageRelate.setLayoutParams(params2);

                        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                        params3.addRule(RelativeLayout.BELOW, mainRelate.getId());


                        imageRelate.setLayoutParams(params3);
                        showAd();
                    }
                }
                break;
            // In two-slot mode it leaves without asking when either slot is empty and confirms
            // only when both are filled; in single mode it confirms when singleImage has a
            // drawable. Neither exit clears MainActivity's static paths or changes AdsCounter,
            // unlike onBackPressed.
            case R.id.back:
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    if (backImage.getDrawable() == null || backImage2.getDrawable() == null) {
                        startActivity(new Intent(Bgwithframes_activity.this, MainActivity.class));
                        finish();
                        showAd();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.exitframe);
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                startActivity(new Intent(Bgwithframes_activity.this, MainActivity.class));
                                finish();
                                showAd();
                            }
                        })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                } else {
                    if (singleImage.getDrawable() == null) {
                        startActivity(new Intent(Bgwithframes_activity.this, MainActivity.class));
                        finish();
                        showAd();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.exitframe);
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                startActivity(new Intent(Bgwithframes_activity.this, MainActivity.class));
                                finish();
                                showAd();
                            }
                        })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
                break;
            case R.id.textlinear:
                // Opens the text panel. Clearing editText fires the TextWatcher, which removes all
                // stickers, and the sticker built below is added and then removed by
                // removeAllStickers, so the panel opens with an empty stickerView and text shows
                // only once the user types.
                optionsRelate.setVisibility(View.VISIBLE);
                seekLayout.setVisibility(View.GONE);
                editText.getText().clear();
                TextSticker sticker = new TextSticker(this);
                sticker.setTextColor(textColor);
                sticker.setMaxTextSize(70);
                sticker.setText(editText.getText().toString());
                sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                sticker.setTypeface(Typeface.createFromAsset(getAssets(), fontFile));
                sticker.resizeText();
                stickerView.addSticker(sticker);
                stickerView.removeAllStickers();
                mainRelate.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
                beautyLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // The image area moves between optionsRelate below and doneLayout above while the
                // text panel is open.
                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                params5.addRule(RelativeLayout.ABOVE, optionsRelate.getId());
                imageRelate.setLayoutParams(params5);

                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
                params6.addRule(RelativeLayout.BELOW, doneLayout.getId());


                imageRelate.setLayoutParams(params6);
                break;
            case R.id.done:
                // Bakes the typed text into the picture and returns to the editing layout.
                flattenStickers();
                break;
            case R.id.cancel:
                // Discards the text sticker and closes the text panel without baking anything.
                resetEditor();
                break;
            case R.id.color:
                // Custom picker without presets, seeded with the current textColor and with an
                // alpha slider; the chosen color arrives in onColorSelected.
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setColor(textColor)
                        .setShowAlphaSlider(true)
                        .show(Bgwithframes_activity.this);
                break;
            case R.id.chossefont:
                // Each row of FontAdapter previews one font, and the tapped index selects
                // fontFiles[which], which also becomes the font for later stickers. When a sticker
                // exists, the current one is cast to TextSticker, which matches the only sticker
                // type this class adds, and replace redraws it with the new typeface.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Bgwithframes_activity.this);
                builder.setTitle("Choose Font");
                builder.setAdapter(new FontAdapter(Bgwithframes_activity.this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        fontFile = fontFiles[which];
                        if (stickerView.getStickerCount() > 0) {
                            TextSticker sticker1 = (TextSticker) stickerView.getCurrentSticker();
                            sticker1.setTypeface(Typeface.createFromAsset(getAssets(), fontFile));
                            stickerView.replace(stickerView.getCurrentSticker());
                        }


                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Slot that the next camera or gallery result replaces once both slots hold an image: 0 for
     * backImage, 1 for backImage2. As an int field it starts at 0.
     */
    int activeSlot;

    /**
     * Always stores the color for future stickers; the on-screen sticker is recolored only when
     * editText holds non-blank text and a sticker exists, and replace redraws it.
     */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        textColor = color;
        if (!editText.getText().toString().trim().equals("")) {
            if (stickerView.getStickerCount() > 0) {
                TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
                sticker.setTextColor(textColor);
                stickerView.replace(stickerView.getCurrentSticker());
            }
        }
    }

    /**
     * Dismissing the picker without a pick leaves textColor as it was.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * List adapter for the font dialog: row i shows fontNames[i] drawn in the typeface from
     * fontFiles[i], so the two arrays must keep the same length and order. getItem and getItemId
     * return placeholders because the dialog listener works from the row index alone.
     */
    class FontAdapter extends BaseAdapter {
        private final Context context;
        TextView fontText;

        public FontAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return fontFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given and otherwise inflates font_layout; the Typeface is loaded
         * from assets on every bind, reused rows included.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.font_layout, null);
            }
            fontText = view.findViewById(R.id.fonttext);
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            fontText.setTypeface(myTypeface);
            fontText.setText(fontNames[position]);
            return view;
        }
    }

    /**
     * 25 font asset paths, parallel to fontNames; the font dialog indexes this array with the
     * tapped row, and the default fontFile is entry 3.
     */
    String[] fontFiles = {
            "font/Andina free.ttf", "font/Astereiska.ttf", "font/beauty angelique.ttf"
            , "font/Benza.ttf", "font/Boomerang.ttf", "font/Breakout.ttf", "font/Bright Daddy.ttf"
            , "font/Chicago.ttf", "font/claudia script.ttf", "font/Congratulation Folding.ttf",
            "font/Connoisseurs.ttf", "font/Handsome.ttf", "font/Hello Sarrah.ttf",
            "font/Humble.ttf", "font/Hypnotica.ttf", "font/imelda.ttf", "font/Komiko.ttf",
            "font/Medinah.ttf", "font/Mentega.ttf", "font/RemachineScript_Personal_Use.ttf",
            "font/Salikin.ttf", "font/Wildwest.ttf", "font/Yakuza Lobster.ttf", "font/yummymummy3d.ttf",
            "font/Zeuty Demo.ttf"};

    /**
     * Row labels in the same order as fontFiles; a new font has to be added to both arrays at the
     * same index.
     */
    String[] fontNames = {
            "Andina free", "Astereiska", "beauty angelique",
            "Benza", "Boomerang", "Breakout", "Bright Daddy", "Chicago", "claudia script",
            "Congratulation Folding", "Connoisseurs", "Handsome", "Hello Sarrah",
            "Humble", "Hypnotica", "imelda", "Komiko", "Medinah", "Mentega", "RemachineScript_Personal_Use",
            "Salikin", "Wildwest", "Yakuza Lobster", "yummymummy3d", "Zeuty Demo"};

    /**
     * Order matters: the layout is set before findViews looks views up, and findViews runs before
     * initFromIntent writes images and visibility into them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgwithframes_activity);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        findViews();
        initFromIntent();
        // The interstitial is loaded up front so showAd can show it later; until it has loaded,
        // showAd uses StartAppAd instead.
        interstitialAd = new InterstitialAd(Bgwithframes_activity.this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest ad = new AdRequest.Builder().build();
        interstitialAd.loadAd(ad);
        // A shown interstitial cannot be shown again, so each close requests a fresh one for the
        // next showAd call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest ad = new AdRequest.Builder().build();
                interstitialAd.loadAd(ad);
            }
        });
        // Banner ad at the bottom of the layout, loaded once per creation.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * On return to the screen with the main bar visible, a progress bar left showing by
     * changebglinear, shareImage or the save task is hidden; with mainRelate hidden it stays as it
     * is.
     */
    @Override
    public void onResume() {
        if (mainRelate.getVisibility() == View.VISIBLE) {

            progressBar.setVisibility(View.GONE);
        }

        super.onResume();
    }

    InterstitialAd interstitialAd;

    /**
     * Empties ScanConstants.IMAGE_PATH and names a new file there from the current time with the
     * pattern yyyyMMdd_HHmmss, giving IMG_ plus 15 characters plus .jpg. The file itself is not
     * created; the camera app writes it. cameraUri is set as a side effect and read in
     * onActivityResult, so this must run before the camera intent starts.
     */
    public File createCameraFile() {
        clearImageDirectory();
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photo = new File(ScanConstants.IMAGE_PATH, "IMG_" + timestamp + ".jpg");
        cameraUri = Uri.fromFile(photo);
        return photo;
    }

    /**
     * Picks one launch mode from the intent. The extras are tested in a fixed order and the first
     * non-null one wins: singlechangeimg, simplechangeimg, singlechangeimgback,
     * simplechangeimgback, mul2changeimg, multichangeimg, mul2changeimgback, multichangeimgback,
     * then doublef. Each mode decides which photo views get images and where the image area is
     * anchored, and in every mode the frame from image_URL goes into bgImage when present.
     */
    private void initFromIntent() {
        frameType = getIntent().getStringExtra("singleframe");
        String singleImgExtra = getIntent().getStringExtra("singlechangeimg");
        String simpleChangeExtra = getIntent().getStringExtra("simplechangeimg");
        String multiImgExtra = getIntent().getStringExtra("multichangeimg");
        String multiImgExtra2 = getIntent().getStringExtra("mul2changeimg");
        String singleImgExtraBack = getIntent().getStringExtra("singlechangeimgback");
        String simpleChangeExtraBack = getIntent().getStringExtra("simplechangeimgback");
        imageUrl = getIntent().getStringExtra("image_URL");
        String multiImgExtra2Back = getIntent().getStringExtra("mul2changeimgback");
        String multiImgExtraBack = getIntent().getStringExtra("multichangeimgback");
        String doubleFrameExtra = getIntent().getStringExtra("doublef");
        // Single photo from BitmapImage: the extra flag decides between extraBitmapPath, which
        // relaunchWithImages sends back through its gallery branches, and bitmapPath, which it
        // pairs with camera files.
        if (singleImgExtra != null) {
            String isExtra = getIntent().getStringExtra("extra");
            if (isExtra != null) {
                extraBitmapPath = getIntent().getStringExtra("BitmapImage");
            } else {
                bitmapPath = getIntent().getStringExtra("BitmapImage");
            }
            File file;
            // BitmapImage is required in this mode; if it is absent both paths stay null and new
            // File throws a NullPointerException.
            if (extraBitmapPath != null) {
                file = new File(extraBitmapPath);
            } else {
                file = new File(bitmapPath);
            }

            position = getIntent().getIntExtra("pos", 0);
            Picasso.get().load(file).into(singleImage);
            if (imageUrl != null) {
                // The listener only hides the progress bar on success or failure; returning false
                // in both lets Glide carry on with its default handling and set the image or error
                // drawable on bgImage.
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            seekLayout.setVisibility(View.GONE);
            mainRelate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else if (simpleChangeExtra != null) {

            position = getIntent().getIntExtra("pos", 0);
            if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else if (singleImgExtraBack != null) {
            String isExtra = getIntent().getStringExtra("extra");
            if (isExtra != null) {
                extraBitmapPath = getIntent().getStringExtra("BitmapImage");
            } else {
                bitmapPath = getIntent().getStringExtra("BitmapImage");
            }
            File file;
            if (extraBitmapPath != null) {
                file = new File(extraBitmapPath);
            } else {
                file = new File(bitmapPath);
            }

            position = getIntent().getIntExtra("pos", 0);
            Picasso.get().load(file).into(singleImage);
            if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            seekLayout.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.VISIBLE);
            mainRelate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else if (simpleChangeExtraBack != null) {
            // Frame only, like simplechangeimg, but with the beauty button shown and the seek
            // panel closed.
            position = getIntent().getIntExtra("pos", 0);
            if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            seekLayout.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.VISIBLE);
            mainRelate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else if (multiImgExtra2 != null) {
            imageLinear.setVisibility(View.VISIBLE);
            File file = new File(getIntent().getStringExtra("BitmapImage"));
            position = getIntent().getIntExtra("pos", 0);
            imageUrl = getIntent().getStringExtra("image_URL");
            Picasso.get().load(file).into(backImage);
            if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            seekLayout.setVisibility(View.GONE);
            mainRelate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else if (multiImgExtra != null) {
            imageLinear.setVisibility(View.VISIBLE);
            File file = new File(getIntent().getStringExtra("BitmapImage"));
            File file2 = new File(getIntent().getStringExtra("BitmapImage2"));
            position = getIntent().getIntExtra("pos", 0);
            imageUrl = getIntent().getStringExtra("image_URL");
            Picasso.get().load(file).into(backImage);
            Picasso.get().load(file2).into(backImage2);
            if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            seekLayout.setVisibility(View.GONE);
            mainRelate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else if (multiImgExtra2Back != null) {
            imageLinear.setVisibility(View.VISIBLE);
            File file = new File(getIntent().getStringExtra("BitmapImage"));
            position = getIntent().getIntExtra("pos", 0);
            imageUrl = getIntent().getStringExtra("image_URL");
            Picasso.get().load(file).into(backImage);
            if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            seekLayout.setVisibility(View.GONE);
            mainRelate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else if (multiImgExtraBack != null) {
            imageLinear.setVisibility(View.VISIBLE);
            File file = new File(getIntent().getStringExtra("BitmapImage"));
            File file2 = new File(getIntent().getStringExtra("BitmapImage2"));
            position = getIntent().getIntExtra("pos", 0);
            imageUrl = getIntent().getStringExtra("image_URL");
            Picasso.get().load(file).into(backImage);
            Picasso.get().load(file2).into(backImage2);
            if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }
            seekLayout.setVisibility(View.GONE);
            mainRelate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        } else {
            // No image extra matched: doublef switches to the two-slot layout with both slots
            // empty, and without it the single layout stays; either way only the frame loads.
            if (doubleFrameExtra != null) {
                imageLinear.setVisibility(View.VISIBLE);
                if (imageUrl != null) {
                    Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(bgImage);
                }
            } else if (imageUrl != null) {
                Glide.with(Bgwithframes_activity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgImage);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, controlsLayout.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextRelate.getId());
            imageRelate.setLayoutParams(params1);
        }
    }

    /**
     * Looks up the views and wires every listener; most fields that other methods read are
     * assigned here, so nothing that reads them may run before it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        SeekBar contrastSeek = findViewById(R.id.contrsrtseek);
        contrastSeek.setProgress(0);
        // Applies ColorFilterGenerator.adjustBrightness to the raw progress, on both slots in
        // two-slot mode or on singleImage otherwise. setColorFilter replaces any earlier filter,
        // so whichever of the three bars moved last decides the look.
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    backImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                    backImage2.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                } else {
                    singleImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar sharpSeek = findViewById(R.id.sharpseek);
        sharpSeek.setProgress(0);
        // Calls the same adjustBrightness as the first bar, on the same views, so it overrides the
        // filter that bar set.
        sharpSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    backImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                    backImage2.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                } else {
                    singleImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar hueSeek = findViewById(R.id.hueseek);
        hueSeek.setProgress(0);
        // Also calls adjustBrightness with its progress, replacing whatever filter the other two
        // bars left on the same views.
        hueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    backImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                    backImage2.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                } else {
                    singleImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        progressBar = findViewById(R.id.prog);
        ImageButton shareImg = findViewById(R.id.shareimg);
        shareImg.setOnClickListener(Bgwithframes_activity.this);
        ImageButton saveImg = findViewById(R.id.saveimg);
        saveImg.setOnClickListener(this);
        ImageButton next = findViewById(R.id.next);
        next.setOnClickListener(this);
        ImageButton backImageBtn = findViewById(R.id.back);
        backImageBtn.setOnClickListener(this);
        ImageButton done = findViewById(R.id.done);
        done.setOnClickListener(this);
        ImageButton cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        seekLayout = findViewById(R.id.seeklinear);
        singleImage = findViewById(R.id.singleimage);
        // Gesture handler for singleImage: one finger drags, two fingers pinch-zoom and rotate.
        // Setting the MATRIX scale type on every event lets setImageMatrix take effect in place of
        // the CENTER_CROP set when the image loaded, and returning true claims the whole gesture
        // stream.
        singleImage.setOnTouchListener((v, event) -> {
            singleImage.setScaleType(ImageView.ScaleType.MATRIX);
            logTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A gesture starts from a snapshot: savedMatrix copies the current matrix and
                    // each MOVE rebuilds from it plus the total offset, so errors do not build up.
                    // Down at (100,200) and a move to (130,190) give a translation of (30,-10).
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    mode = DRAG;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Zoom starts only when the fingers are more than 10 pixels apart, which keeps
                    // oldDist well above zero for the division in MOVE; closer fingers leave the
                    // mode at DRAG. The rotation baseline startAngle is recorded either way.
                    oldDist = distanceBetween(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(midPoint, event);
                        mode = ZOOM;
                    }

                    this.rotationPoints = new float[4];
                    rotationPoints[0] = event.getX(0);
                    rotationPoints[1] = event.getX(1);
                    rotationPoints[2] = event.getY(0);
                    rotationPoints[3] = event.getY(1);
                    startAngle = angleBetween(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture, so the finger still down moves nothing
                    // until every finger is lifted and a new DOWN arrives.
                    mode = NONE;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Scale is newDist / oldDist around the midpoint saved at POINTER_DOWN:
                    // fingers 200 px apart spreading to 300 px give 1.5. A newDist of 10 or less
                    // skips scaling for that event, but rotation still applies.
                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (mode == ZOOM && event.getPointerCount() == 2) {
                        float newDist = distanceBetween(event);
                        matrix.set(savedMatrix);
                        if (newDist > 10f) {
                            float scale = (newDist / oldDist);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }

                        // Rotation adds currentAngle minus startAngle degrees about the view
                        // centre: a start of 30 and a current reading of 45 rotate by 15. The
                        // pivot uses integer division, so a width of 1081 gives 540.
                        if (rotationPoints != null) {
                            currentAngle = angleBetween(event);
                            float deltaAngle = currentAngle - startAngle;
                            matrix.postRotate(deltaAngle, singleImage.getMeasuredWidth() / 2, singleImage.getMeasuredHeight() / 2);
                        }
                    }
                    break;
            }
            // Applied after every event, DOWN and UP included, where the matrix is unchanged.
            singleImage.setImageMatrix(matrix);
            return true;
        });
        backImage = findViewById(R.id.backimg);
        // Same gesture logic as singleImage and the very same matrix, savedMatrix, mode,
        // startPoint, midPoint and oldDist fields, so a gesture here starts from whatever matrix
        // singleImage's handler last left.
        backImage.setOnTouchListener((v, event) -> {
            backImage.setScaleType(ImageView.ScaleType.MATRIX);

            logTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    mode = DRAG;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = distanceBetween(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(midPoint, event);
                        mode = ZOOM;
                    }

                    this.rotationPoints = new float[4];
                    rotationPoints[0] = event.getX(0);
                    rotationPoints[1] = event.getX(1);
                    rotationPoints[2] = event.getY(0);
                    rotationPoints[3] = event.getY(1);
                    startAngle = angleBetween(event);
                    break;
                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (mode == ZOOM && event.getPointerCount() == 2) {
                        float newDist = distanceBetween(event);
                        matrix.set(savedMatrix);
                        if (newDist > 10f) {
                            float scale = (newDist / oldDist);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (rotationPoints != null) {
                            currentAngle = angleBetween(event);
                            float deltaAngle = currentAngle - startAngle;
                            matrix.postRotate(deltaAngle, backImage.getMeasuredWidth() / 2, backImage.getMeasuredHeight() / 2);
                        }
                    }
                    break;
            }
            backImage.setImageMatrix(matrix);
            return true;
        });
        backImage2 = findViewById(R.id.backimg2);
        // Second slot: uses its own matrix2, savedMatrix2, mode2, startPoint2, midPoint2 and
        // oldDist2, so its placement is independent of the first slot; rotationPoints, startAngle
        // and currentAngle are still shared with the other two handlers.
        backImage2.setOnTouchListener((v, event) -> {
            backImage2.setScaleType(ImageView.ScaleType.MATRIX);

            logTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix2.set(matrix2);
                    startPoint2.set(event.getX(), event.getY());
                    mode2 = DRAG;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist2 = distanceBetween(event);
                    if (oldDist2 > 10f) {
                        savedMatrix2.set(matrix2);
                        midPoint(midPoint2, event);
                        mode2 = ZOOM;
                    }

                    this.rotationPoints = new float[4];
                    rotationPoints[0] = event.getX(0);
                    rotationPoints[1] = event.getX(1);
                    rotationPoints[2] = event.getY(0);
                    rotationPoints[3] = event.getY(1);
                    startAngle = angleBetween(event);
                    break;
                case MotionEvent.ACTION_UP:
                    mode2 = NONE;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode2 = NONE;
                    rotationPoints = null;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (mode2 == DRAG) {
                        matrix2.set(savedMatrix2);
                        matrix2.postTranslate(event.getX() - startPoint2.x, event.getY() - startPoint2.y);
                    } else if (mode2 == ZOOM && event.getPointerCount() == 2) {
                        float newDist = distanceBetween(event);
                        matrix2.set(savedMatrix2);
                        if (newDist > 10f) {
                            float scale = (newDist / oldDist2);
                            matrix2.postScale(scale, scale, midPoint2.x, midPoint2.y);
                        }

                        if (rotationPoints != null) {
                            currentAngle = angleBetween(event);
                            float deltaAngle = currentAngle - startAngle;
                            matrix2.postRotate(deltaAngle, backImage2.getMeasuredWidth() / 2, backImage2.getMeasuredHeight() / 2);
                        }
                    }
                    break;
            }
            backImage2.setImageMatrix(matrix2);
            return true;
        });
        imageLinear = findViewById(R.id.imglinear);
        bgImage = findViewById(R.id.bgimg);
        mainRelate = findViewById(R.id.relate);
        controlsLayout = findViewById(R.id.linear);
        changeBgLayout = findViewById(R.id.changebglinear);
        changeBgLayout.setOnClickListener(this);
        addImageLayout = findViewById(R.id.addimglinear);
        addImageLayout.setOnClickListener(this);
        beautyLayout = findViewById(R.id.beautylinear);
        beautyLayout.setOnClickListener(this);
        secondControls = findViewById(R.id.linear2);
        textLayout = findViewById(R.id.textlinear);
        textLayout.setOnClickListener(this);
        stickerView = findViewById(R.id.sticker_view);
        imageRelate = findViewById(R.id.imagrelate);
        nextRelate = findViewById(R.id.nextrelate);
        doneLayout = findViewById(R.id.donerelate);
        specialImage = findViewById(R.id.specialimg);
        RelativeLayout mainLayout = findViewById(R.id.mainlayout);
        editText = findViewById(R.id.edittxt);
        // A touch on the layout while editText has focus commits the text: blank text removes
        // every sticker, otherwise the one sticker is rebuilt with the current text, color and
        // font. The keyboard is then hidden, with the focused editText as getCurrentFocus.
        // Returning false keeps the layout from consuming the touch.
        mainLayout.setOnTouchListener((v, event) -> {
            if (editText.hasFocus()) {
                if (editText.getText().toString().trim().equals("")) {
                    stickerView.removeAllStickers();
                } else {
                    TextSticker sticker = new TextSticker(Bgwithframes_activity.this);
                    sticker.setText(editText.getText().toString());
                    sticker.setTextColor(textColor);
                    sticker.setTypeface(Typeface.createFromAsset(getAssets(), fontFile));
                    stickerView.removeAllStickers();
                    sticker.resizeText();
                    stickerView.addSticker(sticker);
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rebuilds the sticker from scratch: removeAllStickers first, then
                // one new centred TextSticker, so stickerView holds at most one text sticker.
                // Blank or whitespace-only text leaves it empty.
                if (editText.getText().toString().trim().equals("")) {
                    stickerView.removeAllStickers();
                } else {
                    stickerView.removeAllStickers();
                    TextSticker sticker = new TextSticker(Bgwithframes_activity.this);
                    sticker.setTextColor(textColor);
                    sticker.setText(editText.getText().toString());
                    sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    sticker.setTypeface(Typeface.createFromAsset(getAssets(), fontFile));
                    sticker.resizeText();
                    stickerView.addSticker(sticker);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Color and font buttons feed onColorSelected and the font dialog, which restyle the
        // current sticker.
        ImageButton colorBtn = findViewById(R.id.color);
        colorBtn.setOnClickListener(Bgwithframes_activity.this);
        ImageButton fontBtn = findViewById(R.id.chossefont);
        fontBtn.setOnClickListener(Bgwithframes_activity.this);
        optionsRelate = findViewById(R.id.relativel);
    }

    /**
     * Shows the interstitial if it has finished loading and the StartAppAd fallback otherwise, so
     * each call shows one of the two.
     */
    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            StartAppAd.showAd(getApplicationContext());
        }
    }

    /**
     * Bakes the text into the picture: draws specialImage's drawing cache, then the sticker layer,
     * into a bitmap the size of stickerView, and sets that bitmap back on specialImage. Does
     * nothing when no sticker exists, for example after blank text.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void flattenStickers() {
        if (stickerView.getStickerCount() > 0) {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1200 sticker view costs about 5.2 MB;
            // it keeps transparency where the cache draws nothing. The cache is drawn at (0,0)
            // without scaling.
            Bitmap flatBitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(flatBitmap);
            // getDrawingCache returns the bitmap built by the call just before it;
            // destroyDrawingCache below frees it once the copy is made.
            specialImage.buildDrawingCache();
            Bitmap bm = specialImage.getDrawingCache();
            canvas.drawBitmap(bm, 0, 0, null);
            if (stickerView.getStickerCount() > 0) {
                stickerView.draw(canvas);
            }
            specialImage.setImageBitmap(flatBitmap);
            // With the text now part of specialImage the stickers are removed so it is not drawn
            // twice, the touch listeners are dropped to freeze photo placement, and the static
            // MainActivity paths are cleared so a later relaunchWithImages no longer sees the
            // earlier ones.
            stickerView.removeAllStickers();
            specialImage.destroyDrawingCache();
            singleImage.setOnTouchListener(null);
            backImage2.setOnTouchListener(null);
            backImage.setOnTouchListener(null);
            if (seekLayout.getVisibility() == View.VISIBLE) {
                seekLayout.setVisibility(View.GONE);
            }
            doneLayout.setVisibility(View.GONE);
            mainRelate.setVisibility(View.VISIBLE);

            optionsRelate.setVisibility(View.GONE);
            MainActivity.newpicturepath = null;
            MainActivity.newpicturepath1 = null;
            MainActivity.camerapath = null;
            MainActivity.camerapath1 = null;
            beautyLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            textLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // Image area goes back between secondControls below and mainRelate above, the
            // editing-stage layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, secondControls.getId());
            imageRelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, mainRelate.getId());
            imageRelate.setLayoutParams(params1);
        }
    }

    /**
     * A ProgressDialog serves as a bare container: its content is replaced with pic_dialog on a
     * transparent window. A dialog still showing is dismissed first so two never stack; back
     * cancels it but a touch outside does not. Errors while building it are only logged.
     */
    private void showImageSourceDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = ProgressDialog.show(Bgwithframes_activity.this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.pic_dialog);
            RelativeLayout captureImage = progressDialog.findViewById(R.id.camerarelate);
            captureImage.setOnClickListener(view -> {
                // createCameraFile runs before the intent starts because it sets cameraUri, which
                // onActivityResult reads. mkdirs then makes the folder the camera writes into;
                // false only means it already existed or could not be made, and is just logged.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = createCameraFile();
                final boolean isDirectoryCreated = photo.getParentFile().mkdirs();
                Log.d("", "openCamera: isDirectoryCreated: " + isDirectoryCreated);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                            .getUriForFile(getApplicationContext(), "ixlevex.photoeditor.provider", photo));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                }
                startActivityForResult(cameraIntent, 2);
                progressDialog.dismiss();
            });
            RelativeLayout galleryImage = progressDialog.findViewById(R.id.galleryrealte);
            galleryImage.setOnClickListener(view -> {
                // The picker opens, with request code 1, only if WRITE_EXTERNAL_STORAGE is already
                // granted; otherwise the permission is requested with code 0 and this tap does not
                // open the picker. The dialog closes either way.
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(Bgwithframes_activity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Intent chooser = Intent.createChooser(intent,
                            "Select Image to remove its background");
                    startActivityForResult(chooser, 1);//start for result
                } else {
                    ActivityCompat.requestPermissions(Bgwithframes_activity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }
                progressDialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FileOutputStream outputStream;
    Bitmap resultBitmap;
    File imageFile;

    /**
     * Renders imageRelate on a new thread, writes it to picture.jpg in the app's external pictures
     * folder, overwriting the previous share, and opens a share chooser. The bytes are PNG despite
     * the .jpg name, matching the image/png type.
     */
    private void shareImage() {
        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {

                // Captures whatever imageRelate shows at this moment: photos, frame and any baked
                // text.
                resultBitmap = getViewBitmap(imageRelate);
                FileOutputStream outputStream = null;
                try {

                    imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");
                    // Encode the file as a PNG image.
                    outputStream = new FileOutputStream(imageFile);
                    // Quality 100 has no effect for PNG, which is lossless.
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally so a failed compress still releases the
                    // file.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                            outputStream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file leaves through the FileProvider as a content URI, and
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open it; the chooser is
                // started from the worker thread.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider
                        .getUriForFile(getApplicationContext(), "ixlevex.photoeditor.provider", imageFile));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                startActivity(Intent.createChooser(shareIntent, "Share it via"));
            }
        };
        thread.start();
    }

    /**
     * Relaunch used when no photo is loaded. Without a frame URL it goes to MainActivity with the
     * simplechangeimg and singleframe markers; with one it goes to Loadmore_activity with ID 18 in
     * two-slot mode or 17 in single mode, the same numbers relaunchWithImages uses. finish closes
     * this instance so only the new one remains.
     */
    private void restartEditor() {
        if (imageUrl == null) {
            Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
            intent.putExtra("simplechangeimg", "extra");
            intent.putExtra("pos", position);
            // imageUrl is null in this branch; getStringExtra reads a null extra the same as a
            // missing one.
            intent.putExtra("image_URL", imageUrl);
            intent.putExtra("singleframe", "extra");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
            intent.putExtra("pos", position);
            if (imageLinear.getVisibility() == View.VISIBLE) {
                intent.putExtra("ID", 18);
                intent.putExtra("double", "extra");
                intent.putExtra("simplemutlichangeimg", "extra");
            } else {
                intent.putExtra("ID", 17);
                intent.putExtra("simplechangeimg", "extra");
            }
            intent.putExtra("image_URL", imageUrl);
            intent.putExtra("singleframe", "extra");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Deletes the entries directly inside ScanConstants.IMAGE_PATH; subfolders are not entered,
     * and File.delete on a non-empty folder returns false. If the folder does not exist, listFiles
     * returns null, the loop throws, and the catch logs it with nothing deleted.
     */
    private void clearImageDirectory() {
        try {
            File imageDir = new File(ScanConstants.IMAGE_PATH);
            File[] files = imageDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Maps a content URI to a file path by querying its MediaStore DATA column and reading the
     * first row. No cursor, no row or a null value all yield the literal "Not found", so callers
     * never receive null.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String thePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                thePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        if (thePath == null) {
            thePath = "Not found";
        }
        return thePath;
    }

    //region transform image
    private static final int NONE = 0;
    /**
     * Touch modes: NONE between gestures, DRAG for one finger, ZOOM for two; mode serves
     * singleImage and backImage, mode2 serves backImage2.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Non-null only from a second finger going down until the next finger lifts or a new gesture
     * starts; MOVE tests it as the sign that startAngle holds a baseline, and the stored
     * coordinates are not read back.
     */
    private float[] rotationPoints = null;
    float startAngle = 0;
    float currentAngle = 0;
    /**
     * matrix is the live transform pushed to the view; savedMatrix is its copy taken when a drag
     * or zoom starts, and each MOVE rebuilds matrix from that copy.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int mode = NONE;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when zoom began; it starts at 1 so the divisor is non-zero, and ZOOM is
     * entered only when the freshly measured value exceeds 10.
     */
    float oldDist = 1f;
    /**
     * Independent transform state for backImage2, used the same way as matrix, savedMatrix, mode,
     * startPoint, midPoint and oldDist.
     */
    Matrix matrix2 = new Matrix();
    Matrix savedMatrix2 = new Matrix();
    int mode2 = NONE;
    PointF startPoint2 = new PointF();
    PointF midPoint2 = new PointF();
    float oldDist2 = 1f;

    /**
     * Euclidean distance between pointers 0 and 1, so the event must hold at least two pointers;
     * pointers at (0,0) and (30,40) give 50.
     */
    private float distanceBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the caller's PointF; (100,200) and (300,400)
     * give (200,300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size: the background drawable
     * first, then view.draw, which paints the background again along with the children. The view
     * must be laid out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Debug log of a touch event: the action name, for pointer down or up the action shifted right
     * by ACTION_POINTER_ID_SHIFT, then each pointer's index, id and integer coordinates. The name
     * table covers action codes 0 to 9. A second finger down at (120,340) has action 0x105, code 5
     * and a shift result of 1, logged as event ACTION_POINTER_DOWN(pid 1) followed by the pointer
     * list.
     */
    private void logTouchEvent(MotionEvent motionEvent) {
        String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(motionEvent.getPointerId(i));
            sb.append(")=").append((int) motionEvent.getX(i));
            sb.append(",").append((int) motionEvent.getY(i));
            if (i + 1 < motionEvent.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
        Log.d("Touch Events ---------", sb.toString());
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, in the range -180 to
     * 180; pointer 0 at (100,100) and pointer 1 at (0,0) give 45. Across the -180/180 boundary a
     * difference of two readings can come out as 350 instead of -10, which is the same rotation.
     */
    private float angleBetween(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Saves imageRelate as a JPEG in a folder named after the app on external storage:
     * onPreExecute shows the progress bar, doInBackground writes the file, and onPostExecute
     * reports the result and on success returns to MainActivity. doInBackground returns "done" on
     * success and null when the write fails, and onPostExecute reads that as the signal.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and handed to scanMediaFile once the write has succeeded.
         */
        private File myFile;
        private Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The bitmap reflects imageRelate as it is when the task runs, photos, frame and baked
            // text included.
            bitmap = getViewBitmap(imageRelate);

            FileOutputStream outputStream = null;
            try {
                // The folder is the external storage root plus app_name; mkdir makes only that
                // last level, which is enough because the root exists. Names are IMG_ plus the
                // millisecond clock, so saves in different milliseconds get different files.
                File rootPath = Environment.getExternalStorageDirectory();
                File path = new File(rootPath, getResources().getString(R.string.app_name));
                if (!path.exists()) {
                    path.mkdir();
                }
                myFile = new File(path, "IMG_" + System.currentTimeMillis() + ".jpg");
                outputStream = new FileOutputStream(myFile);
                // JPEG at quality 100, the least-compressed JPEG output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // Nulling the stream tells the finally block it is already closed.
                outputStream = null;

            } catch (IOException e) {
                e.printStackTrace();
                // No file was written: onPostExecute reports the failure.
                return null;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        outputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Tells the media scanner about the new file so that gallery apps list it.
            scanMediaFile(myFile.getAbsolutePath());
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Bgwithframes_activity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(Bgwithframes_activity.this, "Image Successfully Saved in \""
                    + getResources().getString(R.string.app_name) + "\" Folder", Toast.LENGTH_SHORT).show();
            // After a successful save, the screen always returns to MainActivity and shows an ad.
            Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
            startActivity(intent);
            finish();
            progressBar.setVisibility(View.GONE);
            showAd();
        }
    }

    /**
     * Restarts the flow with the current photos so a new frame can be chosen: imageUrl null
     * targets MainActivity, non-null targets Loadmore_activity, and the two halves share one
     * structure. Inside each, the camera-only branch runs when newpicturepath, newpicturepath1,
     * pickedPath and extraBitmapPath are all null, the gallery branch otherwise; single or
     * two-slot mode and the filled slots then pick the extras. BitmapImage and BitmapImage2 carry
     * the paths, the extra flag marks a gallery path, and the mode keys match the ones
     * initFromIntent reads.
     */
    private void relaunchWithImages() {
        Intent intent;
        if (imageUrl == null) {
            // Camera-only branch: the paths sent are the first slot's camerapath, the second
            // slot's camerapath1, or cameraFile or bitmapPath in single mode.
            if (MainActivity.newpicturepath == null && MainActivity.newpicturepath1 == null && pickedPath == null && extraBitmapPath == null) {
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    // Only the first slot filled: relaunch in the one-photo two-slot mode,
                    // mul2changeimg. With the first slot empty neither test passes and no activity
                    // starts.
                    if (backImage.getDrawable() != null && backImage2.getDrawable() == null) {
                        intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                        intent.putExtra("BitmapImage", MainActivity.camerapath);
                        intent.putExtra("pos", position);
                        intent.putExtra("image_URL", imageUrl);
                        intent.putExtra("ID", 18);
                        intent.putExtra("mul2changeimg", "extra");
                        startActivity(intent);
                        finish();
                    } else if (backImage.getDrawable() != null && backImage2.getDrawable() != null) {
                        // Both slots filled: a gallery first slot with a camera second slot is
                        // tried first, then a camera first slot with a gallery second slot, and
                        // the last case sends both camera paths without the extra flag.
                        if(MainActivity.newpicturepath!= null && MainActivity.camerapath1!= null) {
                            intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                            intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                            intent.putExtra("BitmapImage2", MainActivity.camerapath1);
                            intent.putExtra("extra", "extra");
                            intent.putExtra("pos", position);
                            intent.putExtra("ID", 18);
                            intent.putExtra("image_URL", imageUrl);
                            intent.putExtra("multichangeimg", "extra");
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            if(MainActivity.newpicturepath1!= null && MainActivity.camerapath!= null) {
                                intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                                intent.putExtra("BitmapImage", MainActivity.camerapath);
                                intent.putExtra("BitmapImage2", MainActivity.newpicturepath1);
                                intent.putExtra("extra", "extra");
                                intent.putExtra("pos", position);
                                intent.putExtra("ID", 18);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            }
                            else {
                                intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                                intent.putExtra("BitmapImage", MainActivity.camerapath);
                                intent.putExtra("BitmapImage2", MainActivity.camerapath1);
                                intent.putExtra("pos", position);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } else {
                    // Single mode: cameraFile, the internal copy made in onActivityResult, is
                    // preferred over bitmapPath from the intent; with neither set nothing starts.
                    if (cameraFile != null || bitmapPath != null) {
                        intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                        if (cameraFile != null) {
                            intent.putExtra("BitmapImage", cameraFile.getAbsolutePath());
                        } else {
                            intent.putExtra("BitmapImage", bitmapPath);
                        }
                        intent.putExtra("ID", 17);
                        intent.putExtra("pos", position);
                        intent.putExtra("image_URL", imageUrl);
                        intent.putExtra("singlechangeimg", "extra");
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // Gallery branch: at least one gallery path is known. With only the first slot
                // filled, BitmapImage and the extra flag are added only when newpicturepath is
                // set; otherwise the intent carries the mode markers alone.
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    if (backImage.getDrawable() != null && backImage2.getDrawable() == null) {
                        intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                        if (MainActivity.newpicturepath!= null) {
                            intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                            intent.putExtra("extra", "extra");
                        }
                        intent.putExtra("pos", position);
                        intent.putExtra("ID", 18);
                        intent.putExtra("image_URL", imageUrl);
                        intent.putExtra("mul2changeimg", "extra");
                        startActivity(intent);
                        finish();
                    } else if (backImage.getDrawable() != null && backImage2.getDrawable() != null) {
                        // Mixed sources come first here too: gallery first slot with camera second
                        // slot, then the reverse order.
                        if(MainActivity.newpicturepath!=null && MainActivity.camerapath1!=null) {
                            intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                            intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                            intent.putExtra("BitmapImage2", MainActivity.camerapath1);
                            intent.putExtra("pos", position);
                            intent.putExtra("ID", 18);
                            intent.putExtra("image_URL", imageUrl);
                            intent.putExtra("multichangeimg", "extra");
                            startActivity(intent);
                            finish();
                        }
                        else {
                            if(MainActivity.newpicturepath1!=null &&  MainActivity.camerapath!=null) {
                                intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                                intent.putExtra("BitmapImage", MainActivity.camerapath);
                                intent.putExtra("BitmapImage2", MainActivity.newpicturepath1);
                                intent.putExtra("extra", "extra");
                                intent.putExtra("pos", position);
                                intent.putExtra("ID", 18);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            }
                            else {
                                // Last two-slot case: when newpicturepath is set, both gallery
                                // paths go with the extra flag; when it is null, only the mode
                                // markers are sent.
                                intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                                if (MainActivity.newpicturepath != null) {
                                    intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                                    intent.putExtra("BitmapImage2", MainActivity.newpicturepath1);
                                    intent.putExtra("extra", "extra");
                                }
                                intent.putExtra("pos", position);
                                intent.putExtra("ID", 18);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } else {
                    // Single mode: pickedPath wins over extraBitmapPath; only pickedPath gets the
                    // extra flag, so a resent extraBitmapPath arrives without it and the next
                    // instance stores it in bitmapPath.
                    if(pickedPath!= null || extraBitmapPath!=null) {
                        intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                        if (pickedPath != null) {
                            intent.putExtra("BitmapImage", pickedPath);
                            intent.putExtra("extra", "extra");
                        } else {
                            intent.putExtra("BitmapImage", extraBitmapPath);
                        }
                        intent.putExtra("pos", position);
                        intent.putExtra("ID", 17);
                        intent.putExtra("image_URL", imageUrl);
                        intent.putExtra("singlechangeimg", "extra");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        } else {
            // Frame URL known: the same decisions as the MainActivity half, aimed at
            // Loadmore_activity.
            if (MainActivity.newpicturepath == null && MainActivity.newpicturepath1 == null && pickedPath == null && extraBitmapPath == null) {
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    if (backImage.getDrawable() != null && backImage2.getDrawable() == null) {
                        intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                        intent.putExtra("BitmapImage", MainActivity.camerapath);
                        intent.putExtra("pos", position);
                        intent.putExtra("ID", 18);
                        intent.putExtra("image_URL", imageUrl);
                        intent.putExtra("mul2changeimg", "extra");
                        startActivity(intent);
                        finish();
                    } else if (backImage.getDrawable() != null && backImage2.getDrawable() != null) {
                        if (MainActivity.newpicturepath != null && MainActivity.camerapath1 != null) {
                            intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                            intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                            intent.putExtra("BitmapImage2", MainActivity.camerapath1);
                            intent.putExtra("extra", "extra");
                            intent.putExtra("pos", position);
                            intent.putExtra("ID", 18);
                            intent.putExtra("image_URL", imageUrl);
                            intent.putExtra("multichangeimg", "extra");
                            startActivity(intent);
                            finish();
                        } else {
                            if (MainActivity.newpicturepath1 != null && MainActivity.camerapath != null) {
                                intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                                intent.putExtra("BitmapImage", MainActivity.camerapath);
                                intent.putExtra("BitmapImage2", MainActivity.newpicturepath1);
                                intent.putExtra("extra", "extra");
                                intent.putExtra("pos", position);
                                intent.putExtra("ID", 18);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            } else {
                                intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                                intent.putExtra("BitmapImage", MainActivity.camerapath);
                                intent.putExtra("BitmapImage2", MainActivity.camerapath1);
                                intent.putExtra("pos", position);
                                intent.putExtra("ID", 18);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } else {
                    // Single camera case: unlike the MainActivity half this intent starts even
                    // with both cameraFile and bitmapPath null, carrying a null BitmapImage.
                    intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                    if (cameraFile != null ) {
                        intent.putExtra("BitmapImage",
                                cameraFile.getAbsolutePath());
                    } else {
                        intent.putExtra("BitmapImage", bitmapPath);
                    }
                    intent.putExtra("ID", 17);
                    intent.putExtra("pos", position);
                    intent.putExtra("image_URL", imageUrl);
                    intent.putExtra("singlechangeimg", "extra");
                    startActivity(intent);
                    finish();
                }
            } else {
                // Gallery branch toward Loadmore_activity, with the same slot cases and extras as
                // the MainActivity half.
                if (imageLinear.getVisibility() == View.VISIBLE) {
                    if (backImage.getDrawable() != null && backImage2.getDrawable() == null) {
                        intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                        if (MainActivity.newpicturepath != null) {
                            intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                            intent.putExtra("extra", "extra");
                        }
                        intent.putExtra("pos",position);
                        intent.putExtra("ID", 18);
                        intent.putExtra("image_URL", imageUrl);
                        intent.putExtra("mul2changeimg", "extra");
                        startActivity(intent);
                        finish();
                    } else if (backImage.getDrawable() != null && backImage2.getDrawable() != null) {
                        if (MainActivity.newpicturepath!= null && MainActivity.camerapath1 != null) {
                            intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                            intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                            intent.putExtra("BitmapImage2", MainActivity.camerapath1);
                            intent.putExtra("extra", "extra");
                            intent.putExtra("pos", position);
                            intent.putExtra("ID", 18);
                            intent.putExtra("image_URL", imageUrl);
                            intent.putExtra("multichangeimg", "extra");
                            startActivity(intent);
                            finish();
                        } else {
                            if (MainActivity.newpicturepath1 != null && MainActivity.camerapath != null) {
                                intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                                intent.putExtra("BitmapImage", MainActivity.camerapath);
                                intent.putExtra("BitmapImage2", MainActivity.newpicturepath1);
                                intent.putExtra("extra", "extra");
                                intent.putExtra("pos", position);
                                intent.putExtra("ID", 18);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            } else {
                                intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                                if (MainActivity.newpicturepath != null) {
                                    intent.putExtra("BitmapImage", MainActivity.newpicturepath);
                                    intent.putExtra("BitmapImage2", MainActivity.newpicturepath1);
                                    intent.putExtra("extra", "extra");
                                }
                                intent.putExtra("ID", 18);
                                intent.putExtra("pos", position);
                                intent.putExtra("image_URL", imageUrl);
                                intent.putExtra("multichangeimg", "extra");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } else {
                    // Single mode: pickedPath wins and carries the extra flag; extraBitmapPath is
                    // sent without it, and with both null nothing starts.
                    if(pickedPath!= null || extraBitmapPath!=null) {
                        intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                        if (pickedPath!= null) {
                            intent.putExtra("BitmapImage", pickedPath);
                            intent.putExtra("extra", "extra");
                        } else {
                            intent.putExtra("BitmapImage", extraBitmapPath);
                        }
                        intent.putExtra("ID", 17);
                        intent.putExtra("pos", position);
                        intent.putExtra("image_URL", imageUrl);
                        intent.putExtra("singlechangeimg", "extra");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Cancel for the text panel: removes every sticker without baking it, closes the option panels
     * and restores the button colors, then anchors the image area between secondControls and
     * mainRelate as in the editing stage. editText keeps its text.
     */
    private void resetEditor() {

        seekLayout.setVisibility(View.GONE);
        stickerView.removeAllStickers();
        doneLayout.setVisibility(View.GONE);
        mainRelate.setVisibility(View.VISIBLE);
        optionsRelate.setVisibility(View.GONE);
        beautyLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        textLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, secondControls.getId());
        imageRelate.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageRelate.getLayoutParams();
        params1.addRule(RelativeLayout.BELOW, mainRelate.getId());
        imageRelate.setLayoutParams(params1);
    }

    private void scanMediaFile(String photoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(photoPath));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
