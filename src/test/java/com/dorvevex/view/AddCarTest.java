/*
 * Adds and edits cars through AddCarActivity, opened from the cars tab and from the wash order's
 * car picker, and checks both the server's records and the lists afterwards. The plate, picker,
 * photo, row and server-car helpers come statically from CarFragmentTest. openPicker goes from the
 * wash screen to SelectCarActivity and keeps that activity under a controller, so a test can pause
 * and resume it before reading its reloaded list. The last test recreates AddCarActivity while a
 * camera result is pending and checks the image path it ends with.
 */
package com.dorvevex.view;

import android.view.View;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
import com.dorvevex.fragment.CarFragment;
import com.dorvevex.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.dorvevex.fragment.CarFragmentTest.*;
import static org.junit.Assert.*;

/** AddCarActivity from the cars tab's add row and list, and from the wash order's car picker. */
public class AddCarTest extends ServerTestBase {

    @Test
    public void addFromTheAddRowThenEditTheColourFromTheList() {
        MainFragment main = loginNewAccount();
        // The car is added on the server after login, so the cars tab shows it as row 0 when first
        // opened.
        addCarOnServer("川A11111");
        View car = openCarTab(main);
        await(() -> row(car, 0) != null);
        car.findViewById(R.id.lin_add_car).performClick();
        AddCarActivity add = next(main, AddCarActivity.class);
        enterPlate(add.findViewById(R.id.lin_root), "京B12345");
        // Type index 2 is saved as type 3 and shown as MPV, so the stored type is the picked index
        // plus one.
        pick(add, add.findViewById(R.id.lin_type), 2);
        pick(add, add.findViewById(R.id.lin_car_color), 3);
        add.findViewById(R.id.img_add_car).performClick();
        photo(add, true);
        add.findViewById(R.id.lin_sure).performClick();
        awaitToast("添加成功");
        assertTrue(add.isFinishing());
        // The new car becomes row 1, after the car added on the server.
        await(() -> row(car, 1) != null);
        assertEquals("车型：MPV", text(row(car, 1), R.id.tv_type));

        row(car, 1).findViewById(R.id.lin_edit_car).performClick();
        AddCarActivity edit = next(main, AddCarActivity.class);
        assertEquals("京B12345", text(edit.findViewById(R.id.lin_root), R.id.tv_car_id));
        // Only the colour changes here; the server must keep type 3 and store the new colour text.
        pick(edit, edit.findViewById(R.id.lin_car_color), 1);
        edit.findViewById(R.id.lin_sure).performClick();
        awaitToast("修改成功");
        // Index 1 of the server's cars is the one added in this test.
        CarListResultParam.DataBean saved = serverCars().get(1);
        assertEquals("黑色", saved.getColor());
        assertEquals(3, saved.getType());
        await(() -> row(car, 1) != null && text(row(car, 1), R.id.tv_color).equals("颜色：黑色"));
    }

    @Test
    public void pickerAddRefusesEmptyFieldsAndReloadsBothLists() {
        MainFragment main = loginNewAccount();
        addCarOnServer("川A11111");
        View car = openCarTab(main);
        await(() -> row(car, 0) != null);
        main.findViewById(R.id.main_lin_map).performClick();
        ActivityController<SelectCarActivity> select = openPicker(main);
        select.get().findViewById(R.id.lin_add).performClick();
        AddCarActivity add = next(select.get(), AddCarActivity.class);
        // The same button is clicked after each fix, and each click shows the toast for the first
        // field still missing, in order: plate, type, colour, photo.
        View sure = add.findViewById(R.id.lin_sure);
        sure.performClick();
        awaitToast("请填写车牌号");
        enterPlate(add.findViewById(R.id.lin_root), "粤C6666D");
        sure.performClick();
        awaitToast("请选择车型");
        pick(add, add.findViewById(R.id.lin_type), 0);
        sure.performClick();
        awaitToast("请选择车辆颜色");
        pick(add, add.findViewById(R.id.lin_car_color), 0);
        sure.performClick();
        awaitToast("请上传车辆照片");
        add.findViewById(R.id.img_add_car).performClick();
        photo(add, false);
        sure.performClick();
        awaitToast("添加成功");
        assertTrue(add.isFinishing());
        // Pausing and resuming the picker reloads its list, which must then hold both cars.
        select.pause().resume();
        await(() -> pickerRows(select.get()) == 2);
        // Back on the cars tab the new car is row 1, after the server's car.
        main.findViewById(R.id.main_lin_car).performClick();
        await(() -> row(car, 1) != null);
        assertEquals("车牌号：粤C6666D", text(row(car, 1), R.id.tv_number));
    }

    @Test
    public void editFromThePickerBeforeTheCarTabWasOpened() {
        CarFragment.getInstance = null; // as in a fresh process, where the cars tab was never opened
        MainFragment main = loginNewAccount();
        addCarOnServer("川A11111");
        ActivityController<SelectCarActivity> select = openPicker(main);
        // Waits for the server's car in the picker, then idles the looper so its row is laid out
        // as child 0.
        await(() -> pickerRows(select.get()) == 1);
        ShadowLooper.idleMainLooper();
        pickerRecycler(select.get()).getChildAt(0).findViewById(R.id.lin_edit_car).performClick();
        AddCarActivity edit = next(select.get(), AddCarActivity.class);
        // Type index 1 is saved as type 2, checked on the server below.
        pick(edit, edit.findViewById(R.id.lin_type), 1);
        edit.findViewById(R.id.lin_sure).performClick();
        awaitToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals(2, serverCars().get(0).getType());
        select.pause().resume();
        await(() -> pickerRecycler(select.get()).getChildCount() == 1
                && text(pickerRecycler(select.get()).getChildAt(0), R.id.tv_type).equals("车型：SUV"));
    }

    /** From the map tab: 洗车, then the order's car row opens SelectCarActivity. */
    private static ActivityController<SelectCarActivity> openPicker(MainFragment main) {
        // Needs MainFragment's map tab to be showing, since the wash button is in its layout.
        main.findViewById(R.id.lin_washcar).performClick();
        WashCarActivity wash = next(main, WashCarActivity.class);
        wash.findViewById(R.id.tv_add_car).performClick();
        // started() takes the Intent the wash screen fired, and the picker is built from it under
        // a controller.
        return Robolectric.buildActivity(SelectCarActivity.class, started(wash, SelectCarActivity.class)).setup();
    }

    private static android.support.v7.widget.RecyclerView pickerRecycler(SelectCarActivity select) {
        return ((PullToRefreshRecyclerView) select.findViewById(R.id.pull_recycler_list)).getRefreshableView();
    }

    private static int pickerRows(SelectCarActivity select) {
        // Counts the adapter's items, laid out or not, unlike the child count used in the last
        // picker check.
        return pickerRecycler(select).getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsKept() {
        // Built directly without an intent, outside any login flow.
        ActivityController<AddCarActivity> add = Robolectric.buildActivity(AddCarActivity.class).setup();
        add.get().findViewById(R.id.img_add_car).performClick();
        photo(add.get(), true);   // a first photo: the one taken across the recreation must replace it
        add.get().findViewById(R.id.img_add_car).performClick();
        photoPicked(add.get(), true);
        // The path of the first photo, which the result delivered after recreation must replace.
        String before = add.get().getImg_path();
        // recreate() destroys and rebuilds the activity, so only the state it saves reaches the
        // new instance.
        add.recreate();
        // The camera result is delivered to the new instance with null data; it must still yield a
        // new, non-null image path.
        add.get().onActivityResult(BaseActivity.PHOTO_CAMERA, android.app.Activity.RESULT_OK, null);
        assertNotEquals(before, add.get().getImg_path());
        assertNotNull(add.get().getImg_path());
    }
}
