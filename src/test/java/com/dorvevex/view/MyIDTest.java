/*
 * Checks the invitation QR screen and sharing from the person tab. readQR decodes a PNG with
 * ZXing's QR reader and is public so that other tests can use it. The QR test deletes the image
 * that the main screen generates, so MyIDActivity has to write it again, and then compares the
 * shown bitmap and the decoded text with the user's invitation code. The share test taps a
 * platform whose app is not installed and expects the share screen to close and the error to be
 * logged.
 */
package com.dorvevex.view;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.PersonFragment;
import com.dorvevex.fragment.PersonFragmentTest;
import com.dorvevex.utils.FileUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

@Config(qualifiers = "h1000dp")
public class MyIDTest extends ServerTestBase {

    /** The text of the QR code in the file, read as a pure barcode (the detector misses some of them at this size). */
    public static String readQR(File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        // The whole image is read as ARGB ints, row by row, which is the form that
        // RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void showsTheQRImageOfTheInvitationCode() throws Exception {
        // Clearing img_path lets the test wait until the main screen has produced its image.
        MyApp.img_path = "";
        MainFragment main = loginNewAccount();
        PersonFragment person = PersonFragmentTest.personTab(main);
        // The main screen makes myid.png too (on its own thread): this screen must make its own.
        await(() -> !MyApp.img_path.isEmpty());
        File image = new File(FileUtils.getIDPath("myid.png"));
        // delete returning true shows that the file existed; after the deletion, only MyIDActivity
        // can produce the image that is read below.
        assertTrue(image.delete());
        PersonFragmentTest.tapRow(person, 6);
        MyIDActivity myId = next(main, MyIDActivity.class);
        String code = MyApp.userData.getInvitation_code();
        assertEquals("推荐码：" + code, ((TextView) myId.findViewById(R.id.tv_recommend_code)).getText().toString());
        assertEquals(MyApp.userData.getName(), ((TextView) myId.findViewById(R.id.tv_name)).getText().toString());
        ImageView qr = myId.findViewById(R.id.img_id);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The shown bitmap's width equals the width of the regenerated file.
        assertEquals(ImageIO.read(image).getWidth(), qr.getDrawable().getIntrinsicWidth());
        assertEquals(code, readQR(image));
    }

    @Test
    public void sharingReportsThePlatformAppNotInstalled() {
        MyApp.img_path = "";
        MainFragment main = loginNewAccount();
        PersonFragment person = PersonFragmentTest.personTab(main);
        await(() -> !MyApp.img_path.isEmpty());
        person.getView().findViewById(R.id.lin_share).performClick();
        DialogActivity share = next(main, DialogActivity.class);
        share.findViewById(R.id.lin_qq).performClick();
        assertTrue(share.isFinishing());
        // The first log under the tag throw is where the share failure is reported.
        assertTrue(ShadowLog.getLogsForTag("throw").get(0).msg.contains("QQ app is not installed"));
    }
}
