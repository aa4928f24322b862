/*
 * Drives the app's profile, corporate account, password, logout, wallet, favourites and SOS
 * screens under Robolectric against an in-process server whose members, call log and API table the
 * tests read and replace. Each test starts the device and logs a member in through Device. It then
 * opens screens directly or through the drawer, fills fields with type, clicks, and advances time
 * with Device.run. Assertions check toasts, rendered screen text, shared preferences, the local
 * user store or the member's state on the server. The helpers at the end carry that shared flow,
 * and the payment answer is put back to unpaid after every test.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.FavoriteAddressPojo;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.Accounts;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile, corporate switch, change password, log out, wallet (entries, referrals, add money), favourites and SOS. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWalletTest {


    /**
     * Runs after every test and sets the static payment answer back to unpaid, so a test that
     * switched it to paid does not make a later add-money test succeed.
     */
    @After
    public void unpaid() {
        PaytmPGService.answerPaidForTests(false);
    }

    /**
     * Credits 75 on the server before the drawer opens Profile through row 3, then waits 1500 ms
     * so the profile load finishes before the text is read; the contact lines must show the mobile
     * with a +91 prefix and an email built from the same digits.
     */
    @Test
    public void drawerProfileShowsMemberAndBalance() throws Exception {
        StandInServer server = Device.start();
        Accounts.Member m = Device.login(server, "Meera Nair", "9000000810");
        server.accounts.walletEntry(m, 75, true, "Welcome credit");
        Activity p = fromDrawer(3);
        assertTrue(p instanceof Profile);
        Device.run(1500);
        String s = Device.screen(p);
        assertTrue(s, s.contains("Meera Nair") && s.contains("+919000000810") && s.contains("9000000810@mail.example"));
        assertTrue(s, s.contains("Wallet Balance: | 75.00"));
    }

    /**
     * Runs the full corporate switch: submitting the email shows the employee-id field for this
     * company, a resend shows a toast, a wrong code is refused, and the right code with employee
     * id and cost code marks the member corporate on the server, in the local store and in
     * preferences.
     */
    @Test
    public void corporateSwitchWithMailedCode() throws Exception {
        StandInServer server = Device.start();
        Accounts.Member m = Device.login(server, "Asha Rao", "9000000811");
        Profile p = (Profile) open(Profile.class);
        Dialog d = sendCorporateCode(p, "asha@acme.example");
        assertEquals(View.VISIBLE, d.findViewById(R.id.input_layout_empid).getVisibility());
        d.findViewById(R.id.tvResend).performClick();
        Device.run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("sent again"));
        // The greedy pattern removes everything up to the last space of the newest server log
        // line, so a line such as "sent code 4821" leaves only "4821".
        String code = server.lastLog().replaceAll(".* ", "");
        // Records how many verification calls reached the server before the wrong attempt, so the
        // later check can show that exactly one more call was made.
        int asked = Collections.frequency(server.calls, "UpdateCorporateMemberEmail");
        // Typing the other of two fixed values guarantees a wrong code: a real code of "0000" gets
        // "1111", and any other code gets "0000".
        type(d, R.id.etVerificationCode, code.equals("0000") ? "1111" : "0000");
        d.findViewById(R.id.btnYes).performClick();
        Device.run(1500);
        assertEquals("Please Enter Valid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("0", m.isCorporate);
        // the server, not the app, checks the typed code
        assertEquals(asked + 1, Collections.frequency(server.calls, "UpdateCorporateMemberEmail"));
        type(d, R.id.etVerificationCode, code);
        type(d, R.id.etEmpId, "E42");
        type(d, R.id.etCostCode, "CC7");
        d.findViewById(R.id.btnYes).performClick();
        Device.run(1500);
        assertEquals("1", m.isCorporate);
        // Reads the app's local user store directly, proving the corporate flag and email were
        // saved on the device and not only on the server.
        LoginDetailModel u = new UserLocalDAO(app()).getUserInfo();
        assertEquals("1", u.getIsCorporate());
        assertEquals("asha@acme.example", u.getCorporateEmailId());
        assertEquals("1", app().getSharedPreferences("isCorporateSelected", 0).getString("Corporate", ""));
        // started polls for at most 500 ms, so the dashboard must be launched that quickly after
        // the code is accepted.
        assertEquals(UserDashboard.class.getName(), started(500));
        String s = Device.screen(open(Profile.class));
        assertTrue(s, s.contains("Corporate Email ID | asha@acme.example") && s.contains("E42") && s.contains("CC7"));
    }

    /** Status "1" (no employee fields, FlagId 2), an unknown company refused, a corporate member just switches. */
    @Test
    public void corporateRules() throws Exception {
        // Each server starts fresh, so this member is not corporate until the globex code below is
        // accepted.
        StandInServer server = Device.start();
        Accounts.Member m = Device.login(server, "Kiran Shah", "9000000812");
        Profile p = (Profile) open(Profile.class);
        // An email at a company the server does not know ends in a "no corporate account" toast,
        // and the member stays personal.
        Dialog d = sendCorporateCode(p, "kiran@unknown.example");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no corporate account"));
        // The same Profile is reused; for this company the employee-id field stays hidden, so the
        // code alone completes the switch.
        d = sendCorporateCode(p, "kiran@globex.example");
        assertEquals(View.GONE, d.findViewById(R.id.input_layout_empid).getVisibility());
        type(d, R.id.etVerificationCode, server.lastLog().replaceAll(".* ", ""));
        d.findViewById(R.id.btnYes).performClick();
        Device.run(1500);
        assertEquals("1", m.isCorporate);
        // A newly opened Profile is needed for the switch to reflect the saved corporate state.
        p = (Profile) open(Profile.class);
        assertTrue(p.switchCorporateOrNot.isChecked());
        // The personal and corporate taps flip the "Corporate" preference between "0" and "1", and
        // they hide or show the corporate email on the screen.
        p.tvPersonal.performClick();
        assertEquals("0", app().getSharedPreferences("isCorporateSelected", 0).getString("Corporate", ""));
        assertFalse(Device.screen(p).contains("kiran@globex.example"));
        p.tvCorporate.performClick();
        assertTrue(Device.screen(p).contains("Corporate Email ID | kiran@globex.example"));
        assertEquals("1", app().getSharedPreferences("isCorporateSelected", 0).getString("Corporate", ""));
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        // Checks, in this order, that the app rejects a mismatched confirmation, that the server
        // rejects a wrong current password, and that the right one succeeds; it then logs in again
        // with the new password.
        StandInServer server = Device.start();
        Accounts.Member m = Device.login(server, "Ravi Kumar", "9000000813");
        Activity p = open(Profile.class);
        p.findViewById(R.id.layout4).performClick();
        Activity c = Device.next(1000);
        assertTrue(c instanceof ChangePassowrd);
        type(c, R.id.edtcurrentPassword, "wrong");
        type(c, R.id.edtNewPassword, "newpass1");
        // The confirmation differs from "newpass1" only by case and a trailing space, and the app
        // still refuses it, so its comparison neither ignores case nor trims.
        type(c, R.id.edtRePassword, "NewPass1 ");
        c.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please Enter Correct Passowrd", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record means the next assertion can pass only if a fresh toast with
        // the same text is shown.
        ShadowToast.reset();
        type(c, R.id.edtRePassword, "newpass2");
        c.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please Enter Correct Passowrd", ShadowToast.getTextOfLatestToast());
        type(c, R.id.edtRePassword, "newpass1");
        c.findViewById(R.id.tvSubmit).performClick();
        Device.run(3000);
        // This message comes from the server after 3000 ms, unlike the two earlier toasts, which
        // appear at once on click.
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());
        // "secret" is the current password this test expects the logged-in member to have.
        type(c, R.id.edtcurrentPassword, "secret");
        c.findViewById(R.id.tvSubmit).performClick();
        Device.run(3000);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        // After success the current-password field is emptied.
        assertEquals("", ((EditText) c.findViewById(R.id.edtcurrentPassword)).getText().toString());
        // A newly started login screen is used to prove the server now accepts the new password,
        // with the dashboard expected within 5000 ms.
        AppCompatActivity login = (AppCompatActivity) Device.start(new Intent(app(), LoginRegistration.class));
        Device.run(1000);
        type(login, R.id.edt_mobile, m.mobile);
        type(login, R.id.edt_pass, "newpass1");
        login.findViewById(R.id.login).performClick();
        assertEquals(UserDashboard.class.getName(), started(5000));
    }

    @Test
    public void logOutReturnsToLoginTabs() throws Exception {
        // Confirms logout through the alert's positive button, expects the profile to finish and
        // the login tabs to follow, then relaunches the app to show that no session survived.
        StandInServer server = Device.start();
        Device.login(server, "Lata Iyer", "9000000814");
        Activity p = open(Profile.class);
        p.findViewById(R.id.logout).performClick();
        Device.run(200);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(200);
        assertTrue(p.isFinishing());
        assertTrue(Device.next(2000) instanceof LoginRegistration);
        Device.launch();
        Activity next = Device.next(8000);
        // A permission prompt may come first on launch; it is granted so the next screen can be
        // checked.
        if (next instanceof TedPermissionActivity) {
            StartApp.grantAtPrompt(next);
            next = Device.next(8000);
        }
        assertTrue(String.valueOf(next), next instanceof LoginRegistration);
    }

    @Test
    public void walletListsEntriesAndReferrals() throws Exception {
        // Registers a second member with the first member's referral code in lower case; the
        // server still links them, so the code is matched without regard to case.
        StandInServer server = Device.start();
        Accounts.Member a = Device.login(server, "Anil Verma", "9000000815");
        AppCompatActivity reg = (AppCompatActivity) Device.start(new Intent(app(), LoginRegistration.class));
        Device.run(1000);
        View form = null;
        // The loop keeps the last RegistrationFragment found; if there is none, form stays null
        // and the first type call throws.
        for (Fragment f : reg.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegistrationFragment) form = f.getView();
        }
        type(form, R.id.edtUserName, "Bela Das");
        type(form, R.id.edtEmail, "bela@mail.example");
        type(form, R.id.edt_mobile, "9000000816");
        type(form, R.id.edtPassword, "secret2");
        type(form, R.id.edtreferral, a.referralCode.toLowerCase());
        form.findViewById(R.id.btnRegister).performClick();
        Device.run(3000);
        // Finds the newly registered member on the server by mobile number; get throws if
        // registration did not create one.
        Accounts.Member b = server.accounts.members.values().stream().filter(x -> x.mobile.equals("9000000816")).findFirst().get();
        assertEquals(a.memberId, b.referredBy);
        Activity w = fromDrawer(2);
        assertTrue(w instanceof WalletActivity);
        Device.run(2000);
        String s = Device.screen(w);
        // The referrer starts at 0.00 with an empty entry list, and the referral tab shows the
        // invitee as not yet travelled.
        assertTrue(s, s.contains("Balance: | 0.00") && s.contains("No Record Found"));
        w.findViewById(R.id.lytRefferal).performClick();
        Device.run(2000);
        s = Device.screen(w);
        assertTrue(s, s.contains("Bela Das | 9000000816 | Journey Not Completed"));
        // Marking the invitee's journey complete on the server earns the referrer 50, which a
        // newly opened wallet shows as a credit with no debit line.
        server.accounts.journeyCompleted(b);
        w = open(WalletActivity.class);
        s = Device.screen(w);
        assertTrue(s, s.contains("Balance: | 50.00") && s.contains("Referral bonus for Bela Das") && s.contains("Credit: | 50.00"));
        assertFalse(s, s.contains("Debit:"));
        w.findViewById(R.id.lytRefferal).performClick();
        Device.run(2000);
        s = Device.screen(w);
        assertTrue(s, s.contains("Bela Das | 9000000816 | Journey Completed | Earned: | 50.00"));
    }

    @Test
    public void addMoneyUnpaidThenPaidOnRetry() throws Exception {
        // With the default unpaid answer, the status screen shows a failure and the wallet stays
        // at 0. After switching to paid, Retry shows success, the balance becomes 250, and a
        // recharge entry appears in the wallet.
        StandInServer server = Device.start();
        Accounts.Member m = Device.login(server, "Suresh Pal", "9000000817");
        Activity w = open(WalletActivity.class);
        addMoney(w, "250");
        Activity st = Device.next(5000);
        assertTrue(st instanceof WalletStatusActivity);
        String s = Device.screen(st);
        assertTrue(s, s.contains("Fail | Amount: | 250.00") && s.contains("Retry"));
        assertEquals(0, m.wallet, 0.001);
        PaytmPGService.answerPaidForTests(true);
        // btnResend is the Retry button on the status screen; it starts a new status activity,
        // which Device.next picks up.
        st.findViewById(R.id.btnResend).performClick();
        Activity ok = Device.next(5000);
        s = Device.screen(ok);
        assertTrue(s, s.contains("Success | Amount: | 250.00") && s.contains("Book"));
        assertEquals(250, m.wallet, 0.001);
        s = Device.screen(open(WalletActivity.class));
        assertTrue(s, s.contains("Balance: | 250.00") && s.contains("Wallet recharge, order") && s.contains("Credit: | 250.00"));
    }

    /** Profile's add money: an empty amount is refused; a Kenyan member pays through Pesapal, and leaving it fails. */
    @Test
    public void addMoneyRules() throws Exception {
        // Profile also has btnAddMoney. An empty amount is refused with a toast before any payment
        // starts.
        StandInServer server = Device.start();
        Accounts.Member m = Device.login(server, "Wanjiru Otieno", "9000000818");
        Activity p = open(Profile.class);
        addMoney(p, "");
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        // The member's dialing code is changed on the server after login; the checks below show
        // the 300 payment then goes through DemoPortalXmlFragment, with its static counter at 1.
        m.isd = "+254";
        addMoney(p, "300");
        Device.run(1500);
        assertNotNull(((AppCompatActivity) p).getSupportFragmentManager().findFragmentById(R.id.frameLayout));
        assertEquals(1, DemoPortalXmlFragment.isPesaPallCalled);
        // Pressing back and confirming the alert leaves the payment, which opens a failed status
        // for 300 and leaves the wallet at 0.
        p.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity st = Device.next(3000);
        String s = Device.screen(st);
        assertTrue(s, s.contains("Fail | Amount: | 300.00") && s.contains("Retry"));
        assertEquals(0, m.wallet, 0.001);
    }

    @Test
    public void favouriteAddressAndSosContacts() throws Exception {
        // Favourites and SOS contacts are kept apart: favourites refuse a duplicate, and SOS
        // refuses blanks and exact duplicates and stops at 3 contacts. A saved SOS entry keeps the
        // name, a newline, the dialing code and the number, for example "Mom\n+919833333333" at
        // position 2.
        StandInServer server = Device.start();
        Device.login(server, "Tara Sen", "9000000819");
        Activity f = fromDrawer(4);
        assertTrue(f instanceof FavoriteAddress);
        type(f, R.id.txtItem, "Connaught Place, New Delhi");
        f.findViewById(R.id.btnAdd).performClick();
        f.findViewById(R.id.btnAdd).performClick();
        assertEquals("Duplicate data", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(f));
        Activity sos = open(SOS.class);
        assertEquals(0, rows(sos));
        assertEquals("+91", ((EditText) sos.findViewById(R.id.etIsd)).getText().toString());
        // A name made of one space is refused like an empty one.
        assertEquals("Please enter name & Mobile No", addSos(sos, " ", "9811111111"));
        assertEquals("Please enter name & Mobile No", addSos(sos, "Rahul Empty", ""));
        addSos(sos, "Mom", "9811111111");
        assertEquals("Duplicate data", addSos(sos, "Mom", "9811111111"));
        addSos(sos, "Dad", "9822222222");
        // The same name with a different number is not a duplicate, so this is the third stored
        // contact.
        addSos(sos, "Mom", "9833333333");
        assertTrue(addSos(sos, "Uncle", "9844444444").startsWith("You can not add more then 3 contacts"));
        assertEquals(3, rows(sos));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can not add more then 3 contacts"));
        // A newly opened SOS screen proves the contacts were stored, not only listed.
        ListView saved = (ListView) open(SOS.class).findViewById(R.id.listview);
        assertEquals("Mom\n+919833333333", ((FavoriteAddressPojo) saved.getItemAtPosition(2)).getName());
        // Adding SOS contacts does not add rows to the favourites list.
        assertEquals(1, rows(open(FavoriteAddress.class)));
    }

    /** Add Money while the balance is not there (the profile does not load): the dialog shows the screen's 0. */
    @Test
    public void addMoneyBeforeTheBalance() throws Exception {
        // Replaces the profile API with one that throws, so the wallet never gets a balance; the
        // finally block restores it even if the click throws.
        StandInServer server = Device.start();
        Device.login(server, "Kavya Rao", "9000000820");
        StandInServer.Api profile = server.apis.get("GetProfile");
        server.apis.put("GetProfile", r -> { throw new IllegalStateException("down"); });
        try {
            open(WalletActivity.class).findViewById(R.id.btnAddMoney).performClick();
        } finally {
            server.apis.put("GetProfile", profile);
        }
        // Without a loaded profile, the add-money dialog shows the screen's initial "0".
        assertEquals("0", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCurrentAmount)).getText().toString());
    }

    @Test
    public void favouriteTypedWithSpacesIsStillADuplicate() throws Exception {
        // The same padded text is added twice; the second add is refused as a duplicate, and one
        // row remains.
        StandInServer server = Device.start();
        Device.login(server, "Kavya Rao", "9000000821");
        Activity f = open(FavoriteAddress.class);
        type(f, R.id.txtItem, " Connaught Place ");
        f.findViewById(R.id.btnAdd).performClick();
        f.findViewById(R.id.btnAdd).performClick();
        assertEquals("Duplicate data", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(f));
    }

    // ---- helpers ----

    private static Application app() {
        // The Robolectric application of the running test.
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the drawer on a drawer screen and taps a row (2 wallet, 3 profile, 4 favourites, 5 SOS). */
    private static Activity fromDrawer(int row) {
        // Row 4 is opened from Profile and every other row from FavoriteAddress; the cast requires
        // the host to be a Drawer.
        Drawer host = (Drawer) Device.start(new Intent(app(), row == 4 ? Profile.class : FavoriteAddress.class));
        host.mDrawerLayout.openDrawer(GravityCompat.START);
        Device.run(500);
        ListView list = host.mDrawerList;
        // getChildAt counts only laid-out rows, so after the 500 ms wait the list must show at
        // least row+1 items; row is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        return Device.next(2000);
    }

    /** The class of the next activity the app starts within ms (not started here), or null. */
    private static String started(long ms) {
        // Checks every 100 ms, so started(500) looks up to 5 times. getNextStartedActivity removes
        // the intent it returns, so later callers do not see that launch again.
        for (long t = 0; t < ms; t += 100) {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null) return i.getComponent().getClassName();
            Device.run(100);
        }
        return null;
    }

    /**
     * Waits 1500 ms after starting the screen so that its server loads finish before callers read
     * it.
     */
    private static Activity open(Class<? extends Activity> screen) {
        Activity a = Device.start(new Intent(app(), screen));
        Device.run(1500);
        return a;
    }

    /**
     * Opens the drawer and taps the corporate option, fills the email in the newest dialog and
     * submits it. It waits 1500 ms for the server reply and returns the same dialog for code
     * entry.
     */
    private static Dialog sendCorporateCode(Profile p, String email) {
        p.mDrawerLayout.openDrawer(GravityCompat.START);
        p.tvCorporate.performClick();
        Device.run(200);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.etEmail, email);
        d.findViewById(R.id.btnYes).performClick();
        Device.run(1500);
        return d;
    }

    /**
     * The amount view is filled through type, which casts it to EditText, so the view must be
     * editable; the 500 ms wait lets the payment flow begin.
     */
    private static void addMoney(Activity a, String amount) {
        a.findViewById(R.id.btnAddMoney).performClick();
        Device.run(200);
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.tvPayAmount, amount);
        d.findViewById(R.id.btnYes).performClick();
        Device.run(500);
    }

    /**
     * Returns the newest toast; if an add shows none, this is an earlier toast, so callers assert
     * on it only for refused adds.
     */
    private static String addSos(Activity sos, String name, String number) {
        type(sos, R.id.txtItem, name);
        type(sos, R.id.number, number);
        sos.findViewById(R.id.btnAdd).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Counts the adapter's items, not the visible rows, so entries off screen are included.
     */
    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount();
    }

    /**
     * Finds the view in an Activity, a Dialog or any other View; an object of another type causes
     * a ClassCastException, and a null container or a missing view causes a NullPointerException.
     */
    private static void type(Object in, int id, String text) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        ((EditText) v).setText(text);
    }
}
