/*
 * Maps attachment file names to icons, decides which extensions get a real thumbnail, and stores
 * thumbnail bitmaps as JPEG files in a Thumbnails folder under the app cache directory. The
 * extension lists at the top are shared by canHandleThumbnail and getAttachmentDrawable. The save,
 * get and delete methods all build the same cache path, so a thumbnail written under a name is
 * read back or removed only when that same name is passed again. getServiceIcon picks and tints an
 * account icon, and imageViewAnimatedChange swaps an ImageView's bitmap between a fade-out and a
 * fade-in.
 */
package com.welmerel.bizcal.util.attachments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Declared abstract and holding only static members, so callers use its helpers without any
 * instance.
 */
public abstract class DrawableThumbnailUtil {

    /**
     * Each list below is an anonymous ArrayList subclass whose initializer adds lowercase
     * extensions without a leading dot. No method in this class changes the lists after they are
     * built.
     */
    private static final List<String> MIME_TYPES_IMAGE_DEFAULT = new ArrayList<String>() {{
        add("tiff");
        add("gif");
    }};

    private static final List<String> MIME_TYPES_JPG = new ArrayList<String>() {{
        add("jpg");
        add("jpeg");
    }};

    private static final List<String> MIME_TYPES_PNG = new ArrayList<String>() {{
        add("png");
    }};

    private static final List<String> MIME_TYPES_BMP = new ArrayList<String>() {{
        add("bmp");
    }};

    /**
     * getAttachmentDrawable tests this list before the specific document lists. An extension
     * matching none of the document lists moves on to the audio, video and package groups, and
     * then to the default icon.
     */
    private static final List<String> MIME_TYPES_DOCUMENT_DEFAULT = new ArrayList<String>() {{
        add("nothing");
    }};

    private static final List<String> MIME_TYPES_WORD = new ArrayList<String>() {{
        add("doc");
        add("docx");
    }};

    private static final List<String> MIME_TYPES_RTF = new ArrayList<String>() {{
        add("rtf");
    }};

    private static final List<String> MIME_TYPES_PDF = new ArrayList<String>() {{
        add("pdf");
    }};

    private static final List<String> MIME_TYPES_PPT = new ArrayList<String>() {{
        add("ppt");
        add("pptx");
        add("ppsx");
        add("potm");
        add("odp");
        add("otp");
        add("odg");
        add("fodp");
        add("uop");
    }};

    private static final List<String> MIME_TYPES_EXCEL = new ArrayList<String>() {{
        add("xls");
        add("xlsx");
        add("ots");
        add("ods");
    }};

    private static final List<String> MIME_TYPES_HTML = new ArrayList<String>() {{
        add("html");
    }};

    private static final List<String> MIME_TYPES_XML = new ArrayList<String>() {{
        add("xml");
    }};

    private static final List<String> MIME_TYPES_TXT = new ArrayList<String>() {{
        add("txt");
    }};

    private static final List<String> MIME_TYPES_CSV = new ArrayList<String>() {{
        add("csv");
    }};

    /**
     * Tested before the video group, so an extension in this list never reaches the later audio
     * branches.
     */
    private static final List<String> MIME_TYPES_AUDIO_DEFAULT = new ArrayList<String>() {{
        add("aa");
        add("mpeg");
    }};

    private static final List<String> MIME_TYPES_VIDEO_DEFAULT = new ArrayList<String>() {{
        add("webm");
    }};

    private static final List<String> MIME_TYPES_WAV = new ArrayList<String>() {{
        add("wav");
    }};

    private static final List<String> MIME_TYPES_MP3 = new ArrayList<String>() {{
        add("mp3");
    }};

    private static final List<String> MIME_TYPES_MP4 = new ArrayList<String>() {{
        add("mp4");
    }};

    private static final List<String> MIME_TYPES_AVI = new ArrayList<String>() {{
        add("avi");
    }};

    /**
     * Matched late in the chain but mapped to the same icon as the default audio list.
     */
    private static final List<String> MIME_TYPES_RECORDED_AUDIO = new ArrayList<String>() {{
        add("amr");
    }};

    private static final List<String> MIME_TYPES_PACKAGE_DEFAULT = new ArrayList<String>() {{
        add("nothing");
    }};

    private static final List<String> MIME_TYPES_ZIP = new ArrayList<String>() {{
        add("zip");
        add("zip7");
    }};

    private static final List<String> MIME_TYPES_RAR = new ArrayList<String>() {{
        add("rar");
    }};

    private static final List<String> MIME_TYPES_TAR = new ArrayList<String>() {{
        add("tar");
    }};

    private static final List<String> MIME_TYPES_APK = new ArrayList<String>() {{
        add("apk");
    }};


    /**
     * Returns true only for extensions in the default image, PNG, BMP, JPG, default video or MP4
     * lists, which are the types a bitmap thumbnail is produced for. The match is exact through
     * List.contains, so "png" gives true while "PNG" gives false, and a null extension gives false
     * because no list holds null.
     */
    public static boolean canHandleThumbnail(String extension){
        return MIME_TYPES_IMAGE_DEFAULT.contains(extension) || MIME_TYPES_PNG.contains(extension)
                || MIME_TYPES_BMP.contains(extension) || MIME_TYPES_JPG.contains(extension)
                || MIME_TYPES_VIDEO_DEFAULT.contains(extension) || MIME_TYPES_MP4.contains(extension);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to Thumbnails/fileName under the cache directory,
     * creating the folder when it is absent. An existing file with that name is left as it is and
     * not overwritten, so replacing a thumbnail needs deleteThumbnailFromLocalStorage first. If
     * the folder can neither be found nor created, the method returns without writing or throwing.
     */
    public static void saveThumbnailToLocalStorage(Context context, Bitmap finalBitmap, String fileName) throws IOException {

        String cacheDirectory = context.getCacheDir().getPath().concat("/Thumbnails/");
        File filesDirectory = new File(cacheDirectory);

        boolean filesDirectoryAvailable = false;
        // exists() is checked first because mkdirs() returns false for a directory that is already
        // there, so mkdirs only decides the case where the folder is missing.
        if (filesDirectory.exists() || filesDirectory.mkdirs()) {
            filesDirectoryAvailable = true;
        }

        if(filesDirectoryAvailable) {
            File file = new File(filesDirectory, fileName);
            if (file.exists()) {
                return;
            }
            FileOutputStream out = null;
            // A failure to open the file is printed and rethrown to the caller before any stream
            // exists, so the finally block below only ever runs with a non-null stream.
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }
            try {
                // With a null bitmap the stream has still created a zero-byte file. Later saves
                // under that name then return early because the file exists.
                if (finalBitmap != null) {
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
            } finally {
                // Closing in finally releases the file handle even when compress or flush throws.
                out.close();
            }
        }
    }

    /**
     * Returns the Thumbnail from a local storage file if available,
     * else returns null.
     *
     */
    public static Bitmap getThumbnailFromLocalStorage(Context context, String fileName) {

        Bitmap bitmap;

        String cacheDirectory = context.getCacheDir().getPath().concat("/Thumbnails/");

        //check if the files directory exists, create it otherwise
        File filesDirectory = new File(cacheDirectory);
        boolean filesDirectoryExists = false;
        // Reading also creates the folder when it is absent, so a missing folder makes this method
        // return null only when mkdirs fails.
        if (filesDirectory.exists() || filesDirectory.mkdirs()) {
            filesDirectoryExists = true;
        }

        if(filesDirectoryExists) {
            File imageFile = new File(filesDirectory, fileName);
            if (imageFile.exists()) {
                // It's available in local storage, retrieve it!
                // The Options class allows us to configure how the Bitmap is decoded (for example the sample size)
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Default options decode the image at full size with no sampling. decodeFile
                // returns null when the file cannot be decoded, for example the zero-byte file
                // left by a save with a null bitmap.
                bitmap = BitmapFactory.decodeFile(imageFile.getPath(), bitmapOptions);
                return bitmap;
            } else {
                // It's not available in local storage
                return null;
            }
        } else {
            // File Directory was not available
            return null;
        }
    }

    public static void deleteThumbnailFromLocalStorage(Context context, String fileName) {
        // Unlike save and get, this path is not checked for an existing folder before use.
        String cacheDirectory = context.getCacheDir().getPath().concat("/Thumbnails/").concat(fileName);
        File file = new File(cacheDirectory);
        // File.delete also returns false for a file that does not exist, so deleting a name that
        // was never saved logs an error instead of throwing.
        if (!file.delete()) {
            LogUtil.logE("DrawableThumbnailUtil", "Thumbnail could not be deleted: " + file.getAbsolutePath());
        }
    }

    /**
     * Returns a colored drawable depending on the filename
     */
    public static Drawable getAttachmentDrawable(Context context, String fileName) {
        if(fileName == null) {
            // A null file name gets the generic file icon, the same one used for unknown
            // extensions at the end.
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_file_def_colored_24dp);
        }

        String extension = BaseUtil.getExtension(fileName);
        // A null extension from BaseUtil.getExtension selects a separate cloud-drive icon, which
        // differs from the null file name case above.
        if (extension == null) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_googledrive_colored_24dp);
        }

        // Pictures
        if (BaseUtil.containsInsensitive(extension, MIME_TYPES_IMAGE_DEFAULT)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_image_def_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_JPG)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_jpg_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_PNG)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_png_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_BMP)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_bmp_colored_24dp);
        }
        // Documents
        else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_DOCUMENT_DEFAULT)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_document_def_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_WORD)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_word_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_RTF)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_rtf_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_PDF)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_pdf_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_PPT)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_ppt_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_EXCEL)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_xls_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_HTML)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_html_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_XML)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_xml_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_TXT)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_txt_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_CSV)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_csv_colored_24dp);
        }
        // Audio
        else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_AUDIO_DEFAULT)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_audio_def_colored_24dp);
        }
        // Video and further audio formats
        else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_VIDEO_DEFAULT)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_def_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_AVI)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_avi_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_WAV)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_wav_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_MP3)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_mp3_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_MP4)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_mp4_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_RECORDED_AUDIO)) {
            // Recorded audio reuses the default audio icon instead of having an icon of its own.
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_audio_def_colored_24dp);
        }
        // Packages
        else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_PACKAGE_DEFAULT)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_package_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_ZIP)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_zip_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_RAR)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_rar_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_TAR)) {
            // Tar archives reuse the generic package icon rather than a tar-specific one.
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_package_colored_24dp);
        } else if (BaseUtil.containsInsensitive(extension, MIME_TYPES_APK)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_apk_colored_24dp);
        }
        // Default
        else {
            // Reached by any extension that appears in none of the lists, for example "exe".
            return ContextCompat.getDrawable(context, R.drawable.ic_attachment_file_def_colored_24dp);
        }
    }

    /**
     * Returns the icon for the given account; a color of -2 selects the themed or colored variant.
     */
    public static Drawable getServiceIcon(final Activity activity, User user, int color) {
        // user and its id must be non-null because getId().equals is called directly. The local
        // account and the add-account entry both get the folder icon. Any color other than -2
        // tints it with that color directly, while -2 tints it with the color behind the theme's
        // iconColor attribute.
        if(user.getId().equals("local_account")) {
            // Local account
            if(color != -2) {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_attachment_folder_24dp);
                Util.colorizeDrawable(drawable, color);
                return drawable;
            }
            else {
                // themed drawable
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = activity.getTheme();
                // With resolveRefs true, resourceId is filled and getColor turns it into a color
                // int. This only works when iconColor refers to a color resource. If it holds a
                // literal value, resourceId is 0 and getColor throws Resources.NotFoundException.
                theme.resolveAttribute(R.attr.iconColor, typedValue, true);

                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_attachment_folder_24dp);
                Util.colorizeDrawable(drawable, ContextCompat.getColor(activity, typedValue.resourceId));
                return drawable;
            }
        }
        else if (user.getId().equals(activity.getString(R.string.attachment_add_cloud_account))) {
            // "add another cloud account" account
            if(color != -2) {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_attachment_folder_24dp);
                Util.colorizeDrawable(drawable, color);
                return drawable;
            }
            else {
                // themed drawable
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = activity.getTheme();
                theme.resolveAttribute(R.attr.iconColor, typedValue, true);

                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_attachment_folder_24dp);
                Util.colorizeDrawable(drawable, ContextCompat.getColor(activity, typedValue.resourceId));
                return drawable;
            }
        }
        else {
            // Cloud account
            UserService thumbnailSelectedService = AttachmentUserUtil.getAttachmentUserServiceFromUser(user);
            // A null service throws NullPointerException at this point. Services without a case
            // below make the method return null, so callers must handle a null drawable.
            switch(Objects.requireNonNull(thumbnailSelectedService)) {
                case GOOGLE_DRIVE:
                    // For cloud services, -2 returns a separate pre-colored drawable with no
                    // tinting. Any other value tints the single-color variant with that color.
                    if(color != -2) {
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_service_google_drive_24dp);
                        Util.colorizeDrawable(drawable, color);
                        return drawable;
                    }
                    else {
                        return ContextCompat.getDrawable(activity, R.drawable.ic_service_google_drive_colored_24dp);
                    }
                case DROPBOX_FULL:
                    if(color != -2) {
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_service_dropbox_24dp);
                        Util.colorizeDrawable(drawable, color);
                        return drawable;
                    }
                    else {
                        return ContextCompat.getDrawable(activity, R.drawable.ic_service_dropbox_colered_24dp);
                    }
                case MICROSOFT_ONE_DRIVE:
                    if(color != -2) {
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_service_microsoft_onedrive_24dp);
                        Util.colorizeDrawable(drawable, color);
                        return drawable;
                    }
                    else {
                        return ContextCompat.getDrawable(activity, R.drawable.ic_service_microsoft_onedrive_colered_24dp);
                    }
                default:
                    return null;
            }
        }
    }


    /**
     * Fades the view out over 100 ms, sets the new bitmap when the fade-out ends, then fades in
     * over 75 ms. This way the swap happens while the view is faded out. Both animations use an
     * accelerating interpolator set here, which overrides the one loaded from the platform fade
     * resources.
     */
    public static void imageViewAnimatedChange(Context c, final ImageView imageView, final Bitmap bitmap) {
        final Animation animOut = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        animOut.setInterpolator(new AccelerateInterpolator());
        animOut.setDuration(100);
        final Animation animIn = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        animIn.setInterpolator(new AccelerateInterpolator());
        animIn.setDuration(75);
        animOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting the bitmap inside the end callback, rather than before starting, keeps
                // the old image visible throughout the fade-out.
                imageView.setImageBitmap(bitmap);
                // This listener's callbacks are empty. Setting it replaces any listener already
                // attached to this Animation object.
                animIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                imageView.startAnimation(animIn);
            }
        });

        // Only the fade-out is started here. The fade-in is started from its end callback, which
        // chains the two in order.
        imageView.startAnimation(animOut);
    }
}
