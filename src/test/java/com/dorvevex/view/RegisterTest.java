/*
 * Drives registration through the real screens against the test server from ServerTestBase.
 * codeSent walks from the login screen into RegisterActivity and asks for an SMS code for a phone,
 * and fill types the code and both passwords and taps register. The tests then check the outcome:
 * a successful registration ends with a login using the new password, and the refusal test reuses
 * one open activity for two bad attempts. The scan test opens the QR capture screen, feeds its
 * camera a generated frame, and hands the capture's result back to the register screen.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.saoma.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ServerTestBase {

    /** From the login screen to RegisterActivity, past step 1 with the phone: the server has sent a code. */
    private static RegisterActivity codeSent(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lin_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // The first tap comes with the phone field still empty and must give the invalid-number
        // toast. Only the second tap, after the number is typed, is expected to reach the server.
        register.findViewById(R.id.tv_code).performClick();
        awaitToast("请输入正确的手机号");
        ((EditText) register.findViewById(R.id.edit_phone)).setText(phone);
        register.findViewById(R.id.tv_code).performClick();
        // fill later types the code the server recorded for this phone, so the helper returns only
        // once such a code exists.
        await(() -> server.lastCode(phone) != null);
        return register;
    }

    private static void fill(RegisterActivity register, String code, String passwd, String passwd2) {
        ((EditText) register.findViewById(R.id.edit_code)).setText(code);
        ((EditText) register.findViewById(R.id.edit_passwd)).setText(passwd);
        ((EditText) register.findViewById(R.id.edit_passwd2)).setText(passwd2);
        register.findViewById(R.id.tv_register).performClick();
    }

    @Test
    public void registeredAccountLogsIn() {
        String phone = newPhone();
        RegisterActivity register = codeSent(phone);
        fill(register, server.lastCode(phone), "secret1", "secret1");
        await(register::isFinishing);
        assertNotNull(login(phone, "secret1"));
    }

    @Test
    public void wrongCodeAndMismatchedPasswordsAreRefused() {
        String phone = newPhone();
        RegisterActivity register = codeSent(phone);
        // With the right code but different passwords, the mismatch toast must appear.
        fill(register, server.lastCode(phone), "secret1", "secret2");
        awaitToast("两次输入密码不一致");
        // The passwords now match, so only the code "0000000" is left to be refused, with the
        // wrong-code toast. The activity must stay open after both refusals.
        fill(register, "0000000", "secret1", "secret1");
        awaitToast("验证码错误");
        assertFalse(register.isFinishing());
    }

    @Test
    public void scannedReferralCodeFillsTheField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lin_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        register.findViewById(R.id.lin_saoma).performClick();
        Intent request = started(register, MipcaActivityCapture.class);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request).setup().get();

        // the device: the preview surface comes up, then the camera delivers a frame showing a QR code
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The activity's private camera field is read by reflection because preview frames are
        // injected through that camera's shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR matrix is drawn at the preview's own size, so each matrix cell maps to exactly
        // one pixel of the frame built below.
        BitMatrix qr = new QRCodeWriter().encode("K7P2QX", BarcodeFormat.QR_CODE, size.width, size.height);
        // Builds a frame in the camera's default NV21 layout: width*height luma bytes followed by
        // half as many chroma bytes, e.g. 640x480 gives 307200 + 153600 = 460800 bytes. Filling
        // everything with 128 makes the chroma neutral, so the picture is plain gray.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Only the luma plane is written: a set module becomes 0 (black) and every other pixel
        // becomes 255 (white).
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        await(capture::isFinishing);

        // The capture's result code and intent go back to RegisterActivity as the answer to its
        // own request, and that answer must put the decoded text in the referral field.
        shadowOf(register).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("K7P2QX", ((EditText) register.findViewById(R.id.edit_recommend)).getText().toString());
    }
}
