/*
 * Exercises the profile editor and phone binding against a StubServer, with the UserManager
 * singleton carrying the signed-in state between steps. The nickname test changes gender and
 * nickname through their dialogs. It checks that each change keeps the other field and the
 * introduction, and that the Me tab then shows that introduction. The avatar test answers the
 * gallery with an inline bitmap and expects no further activity to start. The binding test
 * captures a raw login answer, strips its phone and hands it to the binding page, which must
 * finish itself and the login page once a code is accepted.
 */
package com.sina.sina973.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.activity.BindingLoginTelephoneActivity;
import com.sina.sina973.activity.EditMyInfoActivity;
import com.sina.sina973.activity.LoginActivity;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.requestmodel.AuthorizeRequestModel;
import com.sina.sina973.sharesdk.AuthorizeListener;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.start.AppDriver;
import com.sina.sinagame.share.platforms.PlatformType;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Editing my profile, and binding a phone to an account that has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ProfileTest {
    private StubServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // setUp does not reset the user; each test does that itself, through TestUser.signIn or
        // TestUser.guest.
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(); // the next test starts as a new user
        server.stop();
    }

    @Test
    public void aNewNicknameIsSavedOnTheServerAndShownBesideTheLoginsIntroduction() throws Exception {
        // Signs in by SMS code, so the profile starts with the nickname and introduction the
        // server holds for this phone.
        TestUser.signIn(server, "13800000002");
        Activity edit = app.launch(new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class));
        // a gender change keeps the nickname, and the nickname change below keeps the gender
        app.tapId(R.id.rl_gender);
        // AppDriver.dialog returns the dialog now showing, which here is the gender chooser.
        app.tap(AppDriver.dialog().findViewById(R.id.male));
        // Gender is saved asynchronously, so the test waits until UserManager reports the value
        // the male choice stores, and only then checks the nickname is unchanged.
        app.until(() -> "1".equals(UserManager.getInstance().getCurrentGender()));
        assertEquals("用户0002", UserManager.getInstance().getCurrentNickName());
        // the login's introduction stays after the account sync
        assertEquals("新人报到，一起玩游戏", ((TextView) edit.findViewById(R.id.et_introduction)).getText().toString());
        app.tapId(R.id.rl_nickname);
        Dialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.nickname_input)).setText("猫爪 Cat_9!");
        // The typed nickname holds a space and an exclamation mark. The saved name drops both and
        // keeps the letters, digits and underscore, so the expected value is the text without
        // them.
        app.tap(dialog.findViewById(R.id.confirm));
        // The label is fetched before the wait so that, once the save lands, its shown text can be
        // compared with the stored name.
        TextView shown = edit.findViewById(R.id.tv_nickname);
        app.until(() -> "猫爪Cat_9".equals(UserManager.getInstance().getCurrentNickName()));
        assertEquals("猫爪Cat_9", shown.getText().toString());
        assertEquals("猫爪Cat_9", UserManager.getInstance().getCurrentNickName());
        // After the nickname save, the gender label still reads male, so the nickname request did
        // not reset the gender.
        assertEquals("男", ((TextView) edit.findViewById(R.id.tv_gender)).getText().toString());
        // The phone-state permission is granted before MainActivity launches, because the main
        // screen is started here for the first time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.tapId(R.id.tabMe);
        // The Me tab loads the profile asynchronously, so introText is polled until it shows the
        // introduction the profile screen displayed.
        app.until(() -> "新人报到，一起玩游戏".equals(((TextView) app.screen().findViewById(R.id.introText)).getText().toString()));
        assertEquals("新人报到，一起玩游戏", ((TextView) app.screen().findViewById(R.id.introText)).getText().toString());
    }

    @Test
    public void aPickedPictureTheMediaStoreDoesNotTakeOpensNoCrop() throws Exception {
        TestUser.signIn(server, "13800000002");
        // Both storage permissions are granted so the avatar menu's album choice starts the
        // gallery instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity edit = app.launch(new Intent(RuntimeEnvironment.getApplication(), EditMyInfoActivity.class));
        app.tapId(R.id.rl_avatar);
        app.tapText("从相册选择");
        // awaitStarted returns the gallery intent, which is needed to address the result back to
        // that request.
        Intent gallery = app.awaitStarted();
        // a media store that keeps nothing, and an album that answers with the picture itself
        AppDriver.provider(MediaStore.AUTHORITY);
        Bundle extras = new Bundle();
        extras.putParcelable("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Delivers the result as the answer to the gallery request; with nothing stored in the
        // media provider, the assertNull below proves that neither a crop nor any other activity
        // was started.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtras(extras));
        assertNull(app.nextStarted());
    }

    @Test
    public void anAccountWithoutPhoneBindsOneAndTheLoginFinishes() throws Exception {
        // Only a guest here: the sign-in is done by hand so that the login answer can be
        // intercepted before it completes.
        TestUser.guest();
        final String phone = "13800000003";
        // A login whose answer carries no phone: the login page hands it to the binding page.
        final Object[] answer = new Object[2];
        UserManager.getInstance().requestCodeNumberForReason(CodeReason.LOGIN_ONLY, phone, null, null);
        // Polls until the server holds a code for this phone, so the login call below has a valid
        // code to send.
        app.until(() -> server.smsCode(phone) != null);
        // Unlike TestUser.signIn, this listener only records the answer and never calls
        // finishBindingLoginTelephone, so the user stays signed out until the binding page
        // completes.
        UserManager.getInstance().login(phone, server.smsCode(phone), new AuthorizeListener() {
            @Override
            public void onAuthorizeRequest(AuthorizeRequestModel request, UserItem item, PlatformType type, String result, String msg) {
                answer[0] = request;
                answer[1] = item;
            }

            @Override
            public void onAuthorizeResult(String url, PlatformType type, String code, String token) {
            }
        });
        app.until(() -> answer[1] != null);
        UserItem user = (UserItem) answer[1];
        // With the phone cleared, the user item looks like an account without a phone, which is
        // the case the binding page exists for.
        user.setPhone(null);

        // The login page is opened underneath so the test can check that a successful binding
        // finishes it too.
        Activity login = app.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The extras mirror what the login page passes: the captured request, the stripped user,
        // the QQ request type and result 200.
        Activity bind = app.launch(new Intent(RuntimeEnvironment.getApplication(), BindingLoginTelephoneActivity.class)
                .putExtra("request", (AuthorizeRequestModel) answer[0]).putExtra("return", user)
                .putExtra("platform", UserManager.getRequestTypeByPlatform(PlatformType.QQ)).putExtra("result", "200"));
        app.tapId(R.id.submit_button);
        // An empty phone is caught locally and reported in error_tip, without any request.
        assertEquals("手机号不能为空", ((TextView) bind.findViewById(R.id.error_tip)).getText().toString());

        ((EditText) bind.findViewById(R.id.phone)).setText(phone);
        app.tapId(R.id.submit_button); // no code yet: nothing is sent
        // With a phone but no code, submit starts no request, so no progress dialog is showing.
        assertNull(AppDriver.dialog());
        app.tapId(R.id.authcodeButton);
        // Waits for the code request's dialog to close before the issued code is read from the
        // server.
        app.until(() -> AppDriver.dialog() == null);
        ((EditText) bind.findViewById(R.id.authcode)).setText(server.smsCode(phone));
        app.tapId(R.id.submit_button);
        // Submitting phone and code binds the phone and signs in; UserManager must then report the
        // bound number.
        app.until(() -> UserManager.getInstance().isLogin());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(phone, UserManager.getInstance().getPhoneNum());
        assertTrue(bind.isFinishing());
        assertTrue(login.isFinishing());
    }
}
