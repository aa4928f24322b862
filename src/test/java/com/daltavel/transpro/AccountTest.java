package com.daltavel.transpro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ItemData;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.Accounts;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: register, verify the mobile, log in, forgot password, and the ISD code of LoginActivity/NewUser. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Done-when path: a new user registers (referral prefilled), verifies with the SMS code, and the next start opens the dashboard. */
    @Test
    public void registerVerifyAndStartAgain() throws Exception {
        StandInServer server = Device.start();
        Accounts.Member referrer = member(server, "Ravi Kumar", "9810000001", true);
        // A referral code stored here is what the registration tab prefills, and the new member
        // must end up referred by its owner.
        app.getSharedPreferences("referrercode", 0).edit().putString("referrer", referrer.referralCode).commit();
        // Sender id for push registration, checked against the member's key after registering.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("GCMSenderID", "sender-1").commit();

        Activity home = launch();
        assertTrue(home instanceof LoginRegistration);
        // Tab 1 is registration; tab asserts the index.
        View reg = tab(home, 1);
        assertEquals(referrer.referralCode, text(reg, R.id.edtreferral));
        type(reg, R.id.edtUserName, "Asha Rao");
        type(reg, R.id.edtEmail, "asha@mail.example");
        type(reg, R.id.edt_mobile, "9810000002");
        type(reg, R.id.edtPassword, "pass1");
        reg.findViewById(R.id.btnRegister).performClick();
        // Up to 8000 ms for the register request and the move to Verificationcode.
        Activity verify = Device.next(8000);
        assertTrue(verify instanceof Verificationcode);
        assertEquals("9810000002", verify.getIntent().getStringExtra("Mobile"));
        Accounts.Member asha = find(server, "9810000002");
        assertEquals(referrer.memberId, asha.referredBy);
        // Registering alone leaves the member unverified; only the SMS code verifies.
        assertFalse(asha.verified);
        // the push key sent is the device's registration id, not the sender id
        assertEquals(GoogleCloudMessaging.getInstance(app).register("sender-1"), asha.fcmKey);

        // Kept to show that this code is refused after a resend.
        String first = smsCode(server, "9810000002");
        verify.findViewById(R.id.btn_resendcode).performClick();
        Device.run(3000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("A new verification code"));
        String code = smsCode(server, "9810000002");
        // typing the fourth digit sends the code; the first one is no longer valid
        type(verify.getWindow().getDecorView(), R.id.edt_verifyCode, code.equals(first) ? "0000" : first);
        Device.run(3000);
        assertEquals("Not valid code try again", ShadowToast.getTextOfLatestToast());
        // The current code is accepted after a refused one.
        type(verify.getWindow().getDecorView(), R.id.edt_verifyCode, code);
        Activity dash = Device.next(8000);
        assertTrue(dash instanceof UserDashboard);
        assertTrue(asha.verified);
        assertLoggedIn(asha);

        // The saved login makes the next launch skip LoginRegistration.
        assertTrue(launch() instanceof UserDashboard);
    }

    /** Log in: a wrong password shows the server's message, the right one saves the member and opens the dashboard. */
    @Test
    public void logInWrongThenRightPassword() throws Exception {
        StandInServer server = Device.start();
        Accounts.Member m = member(server, "Meera Nair", "9820000001", true);
        app.getSharedPreferences("ah_firebase", 0).edit().putString("GCMSenderID", "sender-1").commit();
        Activity home = launch();
        View login = tab(home, 0);
        assertTrue(((CheckBox) login.findViewById(R.id.keepme)).isChecked());
        logIn(login, "9820000001", "wrong");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A mobile with no member gets its own message, not the wrong-password one.
        logIn(login, "9820000009", "secret");
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());
        logIn(login, "9820000001", "secret");
        assertTrue(Device.next(8000) instanceof UserDashboard);
        assertLoggedIn(m);
        // Log in also sends the push key.
        assertEquals(GoogleCloudMessaging.getInstance(app).register("sender-1"), m.fcmKey);
    }

    /** An unverified member who logs in is sent to Verificationcode; the code sent at log in verifies and logs in. */
    @Test
    public void unverifiedLogInGoesToVerification() throws Exception {
        StandInServer server = Device.start();
        Accounts.Member m = member(server, "Kiran Das", "9830000001", false);
        logIn(tab(launch(), 0), "9830000001", "secret");
        Activity verify = Device.next(8000);
        assertTrue(verify instanceof Verificationcode);
        // Nothing is saved locally until the code is verified.
        assertNull(new UserLocalDAO(app).getUserInfo());
        type(verify.getWindow().getDecorView(), R.id.edt_verifyCode, smsCode(server, "9830000001"));
        assertTrue(Device.next(8000) instanceof UserDashboard);
        assertLoggedIn(m);
    }

    /** Leaving the code screen and coming back, the typed code is still sent once. */
    @Test
    public void codeSentOnceAfterReturning() throws Exception {
        StandInServer server = Device.start();
        Accounts.Member m = member(server, "Sara Paul", "9830000002", false);
        ActivityController<Verificationcode> c = Robolectric.buildActivity(Verificationcode.class,
                new Intent(app, Verificationcode.class).putExtra("Mobile", m.mobile)).setup();
        // Leaves the screen and returns. The send count taken after this is the baseline, so the
        // typed code must add exactly one call.
        c.pause().resume();
        int sent = Collections.frequency(server.calls, "RegisterGuestVerifyCode");
        type(c.get().getWindow().getDecorView(), R.id.edt_verifyCode, m.code);
        assertTrue(Device.next(8000) instanceof UserDashboard);
        // Extra time so that a second, late send would be counted.
        Device.run(3000);
        assertEquals(sent + 1, Collections.frequency(server.calls, "RegisterGuestVerifyCode"));
    }

    /** Forgot password: an unknown mobile gets the server's message; a known one gets a new password by SMS and logs in with it. */
    @Test
    public void resetPasswordThenLogIn() throws Exception {
        StandInServer server = Device.start();
        Accounts.Member m = member(server, "Lata Shah", "9840000001", true);
        tab(launch(), 0).findViewById(R.id.forget).performClick();
        Activity forgot = Device.next(3000);
        assertTrue(forgot instanceof ForgetPassword);
        View form = forgot.getWindow().getDecorView();
        type(form, R.id.mobile_number, "9840000009");
        form.findViewById(R.id.btnforgot).performClick();
        Device.run(3000);
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());
        type(form, R.id.mobile_number, "9840000001");
        form.findViewById(R.id.btnforgot).performClick();
        Activity home = Device.next(8000);
        assertTrue(home instanceof LoginRegistration);
        assertEquals("A new password has been sent to +91 9840000001", ShadowToast.getTextOfLatestToast());
        // The server has replaced the password.
        assertFalse(m.password.equals("secret"));
        String sms = server.lastLog();
        assertEquals("SMS to +91 9840000001: Your new password is " + m.password, sms);
        // The new password is the last word of the SMS, as the member would copy it.
        logIn(tab(home, 0), "9840000001", sms.substring(sms.lastIndexOf(' ') + 1));
        assertTrue(Device.next(8000) instanceof UserDashboard);
    }

    /** The registration form's checks: empty fields, a bad e-mail, a mobile already registered; "utm_source" is no referral code. */
    @Test
    public void registrationChecks() throws Exception {
        StandInServer server = Device.start();
        member(server, "Dev Roy", "9850000001", true);
        app.getSharedPreferences("referrercode", 0).edit().putString("referrer", "utm_source").commit();
        Activity home = Device.start(new Intent(app, LoginRegistration.class));
        View reg = tab(home, 1);
        // A stored "utm_source" is not put in the referral field.
        assertEquals("", text(reg, R.id.edtreferral));
        // With empty fields the tap only sets errors on those fields.
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals("Name is Mandatory", ((EditText) reg.findViewById(R.id.edtUserName)).getError().toString());
        assertEquals("Password is Mandatory", ((EditText) reg.findViewById(R.id.edtPassword)).getError().toString());
        type(reg, R.id.edtUserName, "Dev Roy");
        type(reg, R.id.edtEmail, "dev-at-mail");
        type(reg, R.id.edt_mobile, "9850000001");
        type(reg, R.id.edtPassword, "pass1");
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals("Enter Valid EmailId", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edtEmail, "dev@mail.example");
        reg.findViewById(R.id.btnRegister).performClick();
        Device.run(3000);
        assertEquals("This mobile number is already registered, please log in", ShadowToast.getTextOfLatestToast());
        // A refused registration stays on this screen: no activity starts within 500 ms.
        assertNull(Device.next(500));
        // the code and length stored at the register tap are what LoginActivity opens with
        Activity la = Device.start(new Intent(app, LoginActivity.class));
        assertEquals("+91", text(la.getWindow().getDecorView(), R.id.etIsd));
        assertEquals("10", app.getSharedPreferences("ISD", 0).getString("ISDLength", null));

        // a register tap whose screen is closed before the reply still goes on to verification
        ActivityController<LoginRegistration> c = Robolectric.buildActivity(LoginRegistration.class).setup();
        reg = tab(c.get(), 1);
        type(reg, R.id.edtUserName, "Dev Roy");
        type(reg, R.id.edtEmail, "dev@mail.example");
        type(reg, R.id.edt_mobile, "9850000002");
        type(reg, R.id.edtPassword, "pass1");
        reg.findViewById(R.id.btnRegister).performClick();
        // Destroyed before the reply arrives; the reply must still open Verificationcode.
        c.pause().stop().destroy();
        assertTrue(Device.next(8000) instanceof Verificationcode);
    }

    /** LoginActivity and NewUser ask GetISDCode when no ISD code is stored, and show and keep the server's answer. */
    @Test
    public void isdCodeFromServer() throws Exception {
        Device.start();
        for (Class<?> screen : new Class<?>[]{LoginActivity.class, NewUser.class}) {
            // Cleared so each screen starts without a stored ISD code and must ask GetISDCode.
            app.getSharedPreferences("ISD", 0).edit().clear().commit();
            Activity a = Device.start(new Intent(app, screen));
            Device.run(3000);
            assertEquals("+91", text(a.getWindow().getDecorView(), R.id.etIsd));
            assertEquals("10", app.getSharedPreferences("ISD", 0).getString("ISDLength", null));
            assertEquals("+91", app.getSharedPreferences("ISD", 0).getString("ISDCode", null));
        }
        // a log in after a failed ISD request stores the code without its length: LoginActivity asks again
        app.getSharedPreferences("ISD", 0).edit().clear().putString("ISDCode", "+91").commit();
        Activity a = Device.start(new Intent(app, LoginActivity.class));
        Device.run(3000);
        assertEquals("+91", text(a.getWindow().getDecorView(), R.id.etIsd));
        assertEquals("10", app.getSharedPreferences("ISD", 0).getString("ISDLength", null));
    }

    /** NewUser: a confirm password that differs is refused; an 11-digit number registers under a typed ISD code and logs in. */
    @Test
    public void newUserConfirmPasswordAndLongerNumber() throws Exception {
        StandInServer server = Device.start();
        Activity a = Device.start(new Intent(app, NewUser.class));
        Device.run(3000);
        View f = a.getWindow().getDecorView();
        type(f, R.id.edtUserName, "Noor Ali");
        type(f, R.id.edtEmail, "noor@mail.example");
        type(f, R.id.etIsd, "+44");
        type(f, R.id.edtMobileNumber, "74000000001");
        type(f, R.id.edtPassword, "pass1");
        type(f, R.id.edtConfirmPassword, "pass2");
        f.findViewById(R.id.btnRegister).performClick();
        Device.run(3000);
        assertEquals("Password and Confirm Password do not match", ShadowToast.getTextOfLatestToast());
        type(f, R.id.edtConfirmPassword, "pass1");
        f.findViewById(R.id.btnRegister).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), Device.next(8000) instanceof UserDashboard);
        assertEquals("+44", find(server, "74000000001").isd);
    }

    /** On a phone in Irish country names have a space ("an India +91"); the ISD code is what follows the last one. */
    @Test
    @Config(qualifiers = "ga")
    public void countryNameWithASpace() throws Exception {
        Device.start();
        // stored by an earlier log in of a Kenyan member
        app.getSharedPreferences("ISD", 0).edit().putString("ISDCode", "+254").putString("ISDLength", "9").commit();
        Activity home = Device.start(new Intent(app, LoginRegistration.class));
        Device.run(1000);
        View login = tab(home, 0);
        // The login tab selects the country of the stored code even though the country name has a
        // space; the message shows the actual selection.
        assertTrue(selected(login), selected(login).endsWith(" +254"));
        LoginFragment lf = (LoginFragment) ((AppCompatActivity) home).getSupportFragmentManager().getFragments().get(0);
        // The code sent is the text after the last space of the selection, not after the first.
        assertEquals("+254", new JSONObject(lf.loginJson("9", "p", "k", "d")).getString("ISDCode"));
        View reg = tab(home, 1);
        // The registration tab keeps its own default, +91, and ignores the stored +254.
        assertEquals("an India +91", selected(reg));
        type(reg, R.id.edtUserName, "Aoife Byrne");
        type(reg, R.id.edtEmail, "aoife@mail.example");
        type(reg, R.id.edt_mobile, "9860000001");
        type(reg, R.id.edtPassword, "pass1");
        reg.findViewById(R.id.btnRegister).performClick();
        // The register tap stores the registration tab's code, replacing +254, before any reply.
        assertEquals("+91", app.getSharedPreferences("ISD", 0).getString("ISDCode", null));
        login.findViewById(R.id.forget).performClick();
        Activity forgot = Device.next(8000);
        assertTrue(String.valueOf(forgot), forgot instanceof ForgetPassword);
        Device.run(1000);
        // ForgetPassword uses the code stored by that tap.
        assertEquals("+91", new JSONObject(((ForgetPassword) forgot).forgotPassordJson("9", "d")).getString("ISDCode"));
    }

    // ---- helpers ----

    /** Launches the app as the home screen does, allows location at the prompt, and returns the screen reached. */
    private static Activity launch() {
        // Cleared so that next() returns only screens started by this launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Device.launch();
        // Answers at most four location prompts and returns null if a prompt is still showing
        // after that.
        for (int i = 0; i < 4; i++) {
            Activity n = Device.next(8000);
            if (!(n instanceof TedPermissionActivity)) return n;
            StartApp.grantAtPrompt(n);
        }
        return null;
    }

    /** The view of the Login (0) or Registration (1) tab. */
    private static View tab(Activity a, int i) {
        Fragment f = ((AppCompatActivity) a).getSupportFragmentManager().getFragments().get(i);
        // Index 0 must be LoginFragment and index 1 must not be, so a change in tab order fails
        // here.
        assertTrue(f instanceof LoginFragment == (i == 0));
        return f.getView();
    }

    private static void logIn(View login, String mobile, String password) {
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_pass, password);
        login.findViewById(R.id.login).performClick();
        // Time for the log in reply and its toast or next screen.
        Device.run(3000);
    }

    private static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    private static String selected(View v) {
        return ((ItemData) ((Spinner) v.findViewById(R.id.spinner_flag)).getSelectedItem()).getText();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A member made on the server as by another phone: registered, and verified if asked. */
    private static Accounts.Member member(StandInServer server, String name, String mobile, boolean verified) throws Exception {
        // Registered through the server API directly, so no screen or local state of this device
        // is touched.
        server.apis.get("RegisterGuest").call(new JSONObject().put("Name", name).put("MobileNo", mobile)
                .put("EmailId", mobile + "@mail.example").put("Password", "secret").put("ISDCode", "+91"));
        Accounts.Member m = find(server, mobile);
        // Verified with the member's own code, as their phone would do.
        if (verified) server.apis.get("RegisterGuestVerifyCode").call(new JSONObject().put("MobileNo", mobile).put("Code", m.code));
        return m;
    }

    private static Accounts.Member find(StandInServer server, String mobile) {
        // If a mobile is there twice, the last matching member wins. get() throws
        // NoSuchElementException when none matches.
        return server.accounts.members.values().stream().filter(x -> x.mobile.equals(mobile)).reduce((a, b) -> b).get();
    }

    /** The code in the latest SMS to this mobile, as the member reads it. */
    private static String smsCode(StandInServer server, String mobile) {
        // Scans from the newest log entry, so a resent code replaces the earlier one.
        for (int i = server.log.size() - 1; i >= 0; i--) {
            String l = server.log.get(i);
            // The code is the last four characters of the message.
            if (l.startsWith("SMS to +91 " + mobile + ": Your verification code is ")) return l.substring(l.length() - 4);
        }
        throw new AssertionError("no SMS to " + mobile);
    }

    /** What a verified log in stores: the user row and the login, ISD, Wallet and Corporate prefs. */
    private void assertLoggedIn(Accounts.Member m) {
        // A null row here means no user row was saved.
        LoginDetailModel row = new UserLocalDAO(app).getUserInfo();
        assertEquals(m.memberId, row.getUserLoginId());
        assertEquals(m.mobile, row.getUserMobile());
        assertEquals("loginSuccessFull", app.getSharedPreferences("logSuccessFullPref", 0).getString("loginSuccessFull", null));
        // Every member made through member() has ISD code +91.
        assertEquals("+91", app.getSharedPreferences("ISD", 0).getString("ISDCode", null));
        assertEquals("1", app.getSharedPreferences("Wallet", 0).getString("isWallet", null));
        assertEquals("1", app.getSharedPreferences("Corporate", 0).getString("IsCorporateApps", null));
    }
}
