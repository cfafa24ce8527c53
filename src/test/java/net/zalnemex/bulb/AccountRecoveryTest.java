/*
 * Robolectric tests that drive registration and the three-step password recovery against the
 * server TestApp starts before each test and stops after it. Helpers open each screen through its
 * link on the log-in screen, type into fields by id and read the SMS code the server recorded.
 * That lets each flow first walk through the refusal toasts and then take the accepted path. Each
 * flow ends with a log-in that reaches the service terms screen, or, for an account with no phone,
 * with the contact panel shown.
 */
package net.zalnemex.bulb;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.zalnemex.bulb.androidstandard.shared.login.ui.LoginActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.MiMaYZActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.MiMaZhaoHuiActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.XinMiMaActivity;
import net.zalnemex.bulb.androidstandard.shared.login.ui.ZhuCeActivity;
import net.zalnemex.bulb.androidstandard.shared.serviceitem.ui.ServiceItemActivity;
import net.zalnemex.iems.R;
import net.zalnemex.iems.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static net.zalnemex.bulb.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register by phone and SMS code; recover a password in three steps. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /**
     * Reads the code the server stored for the phone under smsCodes, so a test can type either
     * that exact code or a different one.
     */
    private static String smsCode(String phone) {
        return TestApp.server.data().getAsJsonObject("smsCodes").getAsJsonObject(phone).get("code").getAsString();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the screen that the link on the log-in screen starts. */
    private static <T extends android.app.Activity> T fromLogIn(int link, Class<T> expected) throws Exception {
        // Builds a fresh log-in screen and clicks the link. It checks that the started intent
        // names the expected class before opening it, so a wrong target fails here rather than at
        // a cast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return TestApp.open(next);
    }

    /**
     * Only the two password fields are filled before register is pressed. The phone and code keep
     * whatever was typed earlier, so repeated calls retry with the same phone and code.
     */
    private static void register(ZhuCeActivity zhuce, String password, String again) {
        type(zhuce, R.id.checktel_et_mima, password);
        type(zhuce, R.id.checktel_et_chongmima, again);
        zhuce.findViewById(R.id.register_bt_register).performClick();
    }

    @Test
    public void aPhoneRegistersWithItsCodeAndTheNewAccountLogsIn() throws Exception {
        ZhuCeActivity zhuce = fromLogIn(R.id.login_text_zhuce, ZhuCeActivity.class);
        type(zhuce, R.id.checktel_et_shouji, "23700009999");
        zhuce.findViewById(R.id.checktel_bt_yzm).performClick();
        // A number starting with 2 is refused at once with a local toast, so it can be read
        // without waiting.
        assertEquals("请输入正确的手机号", TestApp.lastToast());
        type(zhuce, R.id.checktel_et_shouji, "13700009999");
        zhuce.findViewById(R.id.checktel_bt_yzm).performClick();
        // The toast for a sent code ends with the phone's last four digits. Waiting for it lets
        // the request finish before the code is read from the server's data.
        TestApp.waitUntil(() -> TestApp.lastToast() != null && TestApp.lastToast().endsWith(" 9999"));
        String code = smsCode("13700009999");

        register(zhuce, "Abcd123!", "Abcd123!");
        assertEquals(zhuce.getString(R.string.verifycode_null_tips), TestApp.lastToast());
        // Types a code that is certain to be wrong: 111111 if the real code happens to be 000000,
        // otherwise 000000.
        type(zhuce, R.id.checktel_et_yanzheng, code.equals("000000") ? "111111" : "000000");
        // The next three refusals are local password checks, each read at once: too short, the two
        // entries differ, then only lowercase letters and digits.
        register(zhuce, "Ab1!", "Ab1!");
        assertEquals(zhuce.getString(R.string.password_regular), TestApp.lastToast());
        register(zhuce, "Abcd123!", "Abcd123?");
        assertEquals(zhuce.getString(R.string.password_not_equal), TestApp.lastToast());
        register(zhuce, "abcd1234", "abcd1234");
        assertEquals(zhuce.getString(R.string.password_input_regular), TestApp.lastToast());
        register(zhuce, "Abcd123!", "Abcd123!");
        // Only once the passwords pass does the wrong code reach the server. Its refusal arrives
        // later, so this toast is waited for rather than read at once.
        waitForToast(zhuce.getString(R.string.app_resultCode_95));

        type(zhuce, R.id.checktel_et_yanzheng, code);
        register(zhuce, "Abcd123!", "Abcd123!");
        Intent next = TestApp.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // On success the Zhuce extra is 0. The default of 1 makes a missing extra fail the check.
        assertEquals(0, next.getIntExtra("Zhuce", 1));

        LoginActivity login = TestApp.open(next);
        TestApp.typeLogIn(login, "13700009999", "Abcd123!", false);
        // The new account's first log-in opens the service terms screen.
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPasswordIsRecoveredInThreeSteps() throws Exception {
        MiMaZhaoHuiActivity step1 = fromLogIn(R.id.login_text_wangji, MiMaZhaoHuiActivity.class);
        type(step1, R.id.mimazh_et_zhanghu, "driver01");
        step1.findViewById(R.id.mimazh_tv_zhanghu).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(MiMaYZActivity.class.getName(), next.getComponent().getClassName());
        // Step one sent a code to the account's phone, whose last four digits the toast shows;
        // step two reads that phone's code.
        assertTrue(TestApp.lastToast(), TestApp.lastToast().endsWith(" 9000"));

        MiMaYZActivity step2 = TestApp.open(next);
        // As in registration, a certainly wrong code is refused by the server first, and then the
        // real code moves on to step three.
        type(step2, R.id.mimayz_et_yanzheng, smsCode("13900139000").equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.mimayz_tv_xiayibu).performClick();
        waitForToast(step2.getString(R.string.app_resultCode_95));
        type(step2, R.id.mimayz_et_yanzheng, smsCode("13900139000"));
        step2.findViewById(R.id.mimayz_tv_xiayibu).performClick();
        next = TestApp.nextStarted();
        assertEquals(XinMiMaActivity.class.getName(), next.getComponent().getClassName());

        XinMiMaActivity step3 = TestApp.open(next);
        // An account name other than the one being recovered is refused with account_error.
        type(step3, R.id.xinMima_et_shouji, "driver02");
        type(step3, R.id.xinMima_et_mima, "New#2025x");
        type(step3, R.id.xinMima_et_chongmima, "New#2025x");
        step3.findViewById(R.id.xinMima_bt_register).performClick();
        assertEquals(step3.getString(R.string.account_error), TestApp.lastToast());
        type(step3, R.id.xinMima_et_shouji, "driver01");
        // A new password of only letters and digits fails the character rule, as it did at
        // registration.
        type(step3, R.id.xinMima_et_mima, "Newpass2025");
        type(step3, R.id.xinMima_et_chongmima, "Newpass2025");
        step3.findViewById(R.id.xinMima_bt_register).performClick();
        assertEquals(step3.getString(R.string.password_input_regular), TestApp.lastToast());
        type(step3, R.id.xinMima_et_mima, "New#2025x");
        type(step3, R.id.xinMima_et_chongmima, "New#2025x");
        step3.findViewById(R.id.xinMima_bt_register).performClick();
        next = TestApp.nextStarted();
        // Saving the new password returns to log-in with the password_has_modify toast.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(step3.getString(R.string.password_has_modify), TestApp.lastToast());

        LoginActivity login = TestApp.open(next);
        // The old password is now refused, and it counts as a first wrong try: 5 minus 1 leaves 4
        // tries in the toast.
        TestApp.typeLogIn(login, "driver01", "Drive#2024", false);
        waitForToast(login.getString(R.string.login_ispipei) + 4 + login.getString(R.string.login_errortimes));
        TestApp.typeLogIn(login, "driver01", "New#2025x", false);
        assertEquals(ServiceItemActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anAccountWithoutPhoneGetsTheContactPanel() throws Exception {
        // Step one is opened directly here, without going through the log-in link.
        MiMaZhaoHuiActivity step1 = Robolectric.buildActivity(MiMaZhaoHuiActivity.class).setup().get();
        type(step1, R.id.mimazh_et_zhanghu, "nophone03");
        step1.findViewById(R.id.mimazh_tv_zhanghu).performClick();
        Intent next = TestApp.nextStarted();
        // For an account with no phone, step one puts init 2 in the intent. Step two then shows
        // mimayz_ll_lianxi and hides mimayz_ll_you.
        assertEquals(2, next.getIntExtra("init", 0));
        MiMaYZActivity step2 = TestApp.open(next);
        assertEquals(View.VISIBLE, step2.findViewById(R.id.mimayz_ll_lianxi).getVisibility());
        assertEquals(View.GONE, step2.findViewById(R.id.mimayz_ll_you).getVisibility());
    }
}
