/*
 * Drives the cars tab of a freshly logged-in MainFragment against the test server. It covers the
 * add form shown for an account with no cars, with its validation order and both photo sources,
 * and the list with its edit toggle, photo viewer and deletion. The public static helpers fill the
 * form through the plate dialog and SelectListActivity and answer the photo picker by writing a
 * JPEG where the app expects it. addCarOnServer and serverCars go through the app's HttpManager as
 * the logged-in account. MainFragmentTest reuses dropCachedRoots.
 */
package com.dorvevex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.http.HttpManager;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.view.BaseActivity;
import com.dorvevex.view.ImageDetailActivity;
import com.dorvevex.view.SelectListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The cars tab: the first car's form, then the list. */
public class CarFragmentTest extends ServerTestBase {

    @Test
    public void firstCarIsAddedFromTheFormWithACameraPhoto() throws Exception {
        // A new account has no cars, so the tab opens on the add form rather than the list.
        MainFragment main = loginNewAccount();
        View car = openCarTab(main);
        await(() -> car.findViewById(R.id.lin_add_view).getVisibility() == View.VISIBLE);
        // The plate is typed in lower case and the row shows 川A12345, so upper-casing happens in
        // the app.
        enterPlate(car, "川a12345");
        // Type index 1 shows as SUV on the row, and color index 0 shows as 白色.
        pick(main, car.findViewById(R.id.lin_car_type), 1);
        pick(main, car.findViewById(R.id.lin_car_color), 0);
        car.findViewById(R.id.img_add_car).performClick();
        // The camera path writes an 800 by 600 JPEG at the capture intent's EXTRA_OUTPUT.
        photo(main, true);
        // While the form shows, lin_manager_car submits it. Once the list shows, the same view
        // toggles the edit bars.
        car.findViewById(R.id.lin_manager_car).performClick();
        awaitToast("添加成功");
        await(() -> car.findViewById(R.id.lin_carlist_view).getVisibility() == View.VISIBLE && row(car, 0) != null);
        assertEquals("车牌号：川A12345", ((TextView) row(car, 0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("车型：SUV", ((TextView) row(car, 0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("颜色：白色", ((TextView) row(car, 0).findViewById(R.id.tv_color)).getText().toString());
        // The stored copy must be 500 by 500 even though the file written for the camera was 800
        // by 600.
        BufferedImage uploaded = ImageIO.read(new URL(serverCars().get(0).getImage()));
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
    }

    @Test
    public void formRefusesEmptyFieldsAndMalformedPlateAndTakesAnAlbumPhoto() {
        MainFragment main = loginNewAccount();
        View car = openCarTab(main);
        await(() -> car.findViewById(R.id.lin_add_view).getVisibility() == View.VISIBLE);
        View sure = car.findViewById(R.id.lin_manager_car);
        // With nothing filled in, submitting stops at the first check, the plate.
        sure.performClick();
        awaitToast("请填写车牌号");
        // Six characters are rejected. The plate dialog stays open and the plate row keeps its
        // placeholder.
        enterPlate(car, "川A1234");
        awaitToast("请输入正确的车牌号");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The next enterPlate call opens a fresh dialog and takes the latest one, so the stale
        // dialog is closed here.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("未填写", ((TextView) car.findViewById(R.id.tv_car_id)).getText().toString());
        enterPlate(car, "川AD12345");   // a new-energy plate has eight characters
        sure.performClick();
        // The checks run in the order plate, type, color, photo, and each toast names the first
        // field still missing.
        awaitToast("请选择车型");
        pick(main, car.findViewById(R.id.lin_car_type), 0);
        sure.performClick();
        awaitToast("请选择车辆颜色");
        pick(main, car.findViewById(R.id.lin_car_color), 2);
        sure.performClick();
        awaitToast("请上传车辆照片");
        car.findViewById(R.id.img_add_car).performClick();
        // The album path is answered with a file Uri as the result data.
        photo(main, false);
        sure.performClick();
        awaitToast("添加成功");
        await(() -> row(car, 0) != null);
        // Color index 2 shows as 银色.
        assertEquals("颜色：银色", ((TextView) row(car, 0).findViewById(R.id.tv_color)).getText().toString());
    }

    @Test
    public void listTogglesEditBarsDeletesAndOpensPhotos() {
        MainFragment main = loginNewAccount();
        // Both cars exist before the tab opens, so it starts on the list. The second car's id is
        // kept for the check after deletion.
        addCarOnServer("川A11111");
        int second = addCarOnServer("川A22222");
        View car = openCarTab(main);
        await(() -> row(car, 1) != null);
        // The "id2" key of the "id" file is empty until a car is deleted.
        assertEquals("", ShareUtils.getString(main, "id", "id2", ""));
        TextView manager = (TextView) car.findViewById(R.id.tv_manager);
        assertEquals(View.VISIBLE, manager.getVisibility());
        assertEquals(View.VISIBLE, row(car, 0).findViewById(R.id.lin_edit).getVisibility());
        // Each tap flips the label. The edit bars are visible while it reads 取消 and gone while it
        // reads 管理.
        for (String label : new String[]{"取消", "管理", "取消"}) {
            car.findViewById(R.id.lin_manager_car).performClick();
            // Idling lets any UI updates posted by the click land before the checks.
            ShadowLooper.idleMainLooper();
            assertEquals(label, manager.getText().toString());
            assertEquals(label.equals("取消") ? View.VISIBLE : View.GONE, row(car, 1).findViewById(R.id.lin_edit).getVisibility());
        }
        // Tapping a photo opens ImageDetailActivity with the server's image URL as the "path"
        // extra.
        row(car, 1).findViewById(R.id.img_car).performClick();
        assertEquals(serverCars().get(1).getImage(), started(main, ImageDetailActivity.class).getStringExtra("path"));

        // Deleting row 0 (川A11111) should leave 川A22222 at position 0 and one car on the server.
        row(car, 0).findViewById(R.id.lin_del).performClick();
        awaitToast("删除成功");
        await(() -> row(car, 1) == null && row(car, 0) != null);
        assertEquals("车牌号：川A22222", ((TextView) row(car, 0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals(1, serverCars().size());
        // After the delete, "id2" holds the remaining car's id as a string, for example "" +
        // second.
        assertEquals("" + second, ShareUtils.getString(main, "id", "id2", ""));
        // Deleting the last car returns the tab to the add form. No toast is awaited on this path.
        row(car, 0).findViewById(R.id.lin_del).performClick();
        await(() -> car.findViewById(R.id.lin_add_view).getVisibility() == View.VISIBLE);
        assertTrue(serverCars().isEmpty());
    }

    /** Opens the cars tab and returns its view. */
    public static View openCarTab(MainFragment main) {
        main.findViewById(R.id.main_lin_car).performClick();
        // getInstance is static and outlives earlier tests, so the wait also checks that it
        // belongs to this activity and has a view.
        await(() -> CarFragment.getInstance != null && CarFragment.getInstance.getActivity() == main && CarFragment.getInstance.getView() != null);
        return CarFragment.getInstance.getView();
    }

    /** Types the plate into the plate dialog that the plate row opens, and confirms it. */
    public static void enterPlate(View form, String plate) {
        form.findViewById(R.id.lin_car_num).performClick();
        // performClick runs the click handler at once, so the latest dialog is the one the plate
        // row just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(plate);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Taps the row, which opens SelectListActivity, picks the item at index and hands the result back. */
    public static void pick(Activity caller, View row, int index) {
        Intent[] intent = new Intent[1];
        // The row is tapped again on every poll until a SelectListActivity start appears.
        // nextStarted discards any other starts it passes on the way.
        await(() -> {
            row.performClick();
            return (intent[0] = nextStarted(caller, SelectListActivity.class)) != null;
        });
        SelectListActivity list = Robolectric.buildActivity(SelectListActivity.class, intent[0]).setup().get();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Idling lets the list lay out its rows. getChildAt counts only laid-out children, so
        // index must be one that was laid out.
        ShadowLooper.idleMainLooper();
        recycler.getChildAt(index).findViewById(R.id.lin_content).performClick();
        // Delivers SelectListActivity's result code and data to the caller as if it had come
        // through onActivityResult, keyed by the intent that started it.
        shadowOf(caller).receiveResult(intent[0], shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Taps camera or album in the open picker and answers it with an image file written here. */
    public static void photo(Activity caller, boolean camera) {
        Intent[] picked = photoPicked(caller, camera);
        // On the camera path the data is null, because the picture is already at EXTRA_OUTPUT. On
        // the album path the data carries the file Uri.
        shadowOf(caller).receiveResult(picked[0], Activity.RESULT_OK, picked[1]);
    }

    /** Taps camera or album in the open picker and writes the image it gives: the picker's intent and its answer. */
    public static Intent[] photoPicked(Activity caller, boolean camera) {
        if (camera) {
            // TEMP_FILE_PATH is read from BaseActivity when the caller is a BaseActivity,
            // otherwise from CarFragment.
            sameStorageAsTheApp(caller instanceof BaseActivity ? BaseActivity.class : CarFragment.class);
        }
        // The picker is taken as the most recent PopupWindow shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(camera ? R.id.tv_camera : R.id.tv_album).performClick();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        File file;
        Intent result = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The part of the output Uri's path after "/external/" is resolved against external
            // storage: a path of /external/a/b.jpg becomes <storage>/a/b.jpg.
            file = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        } else {
            assertEquals(Intent.ACTION_PICK, intent.getAction());
            // An album pick always uses the fixed file DCIM/car.jpg.
            file = new File(Environment.getExternalStorageDirectory(), "DCIM/car.jpg");
            result = new Intent().setData(Uri.fromFile(file));
        }
        try {
            // Each test's storage starts empty, so the target folder may not exist yet.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new Intent[]{intent, result};
    }

    /**
     * Robolectric gives each test its own external storage, while the app keeps its photo folder in a static
     * field made by whichever test loaded the class first, and FileProvider caches its roots the same way:
     * point storage back at that folder's parent and drop the cached roots.
     */
    private static void sameStorageAsTheApp(Class<?> picker) {
        try {
            Field folder = picker.getDeclaredField("TEMP_FILE_PATH");
            folder.setAccessible(true);
            // Storage is pointed at the parent of the app's folder, so that folder lies inside the
            // current storage again.
            ShadowEnvironment.setExternalStorageDirectory(new File((String) folder.get(null)).getParentFile().toPath());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Roots cached against an earlier storage would resolve the capture Uri into the old
        // folder.
        dropCachedRoots();
    }

    /** FileProvider keeps the roots of whichever test used it first; this test's storage differs. */
    public static void dropCachedRoots() {
        try {
            // sCache is FileProvider's private static map of path roots by authority. Clearing it
            // makes the next lookup rebuild the roots from the current storage.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list row at the position, once laid out. */
    public static View row(View root, int position) {
        RecyclerView recycler = ((PullToRefreshRecyclerView) root.findViewById(R.id.pull_recycler_car)).getRefreshableView();
        // This returns null for positions that are not bound yet, which the awaits in the tests
        // poll on.
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Adds a car with an uploaded photo for the logged-in account straight on the server (set-up only); returns its id. */
    public static int addCarOnServer(String plate) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // A small 40 by 30 JPEG, built in memory as the upload body.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, image);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "car.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image.toByteArray())).build();
        Map<String, Object> car = new HashMap<>();
        car.put("no", plate);
        car.put("type", 1);
        car.put("color", "白色");
        // The image is uploaded first, and the file name the server returns becomes the car's
        // image field. blockingFirst waits on this thread for each call.
        car.put("image", HttpManager.getInstance().uploadImage(body).blockingFirst().getData().getFileName());
        HttpManager.getInstance().addCar(car).blockingFirst();
        List<CarListResultParam.DataBean> cars = serverCars();
        // The car just added is taken to be the last one in the server's list.
        return cars.get(cars.size() - 1).getId();
    }

    /** The logged-in account's cars as the server holds them. */
    public static List<CarListResultParam.DataBean> serverCars() {
        return HttpManager.getInstance().getCarList().blockingFirst().getData();
    }
}
