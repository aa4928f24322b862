/*
 * Stand-in for the backend's member side (not the real service): accounts, verification codes, passwords,
 * wallets, referrals, corporate accounts and push keys, kept in memory. What an SMS or a mail would carry is
 * printed to the server's log. Its rules:
 * - The server's country is India: ISD code "+91", 10-digit mobile numbers. A member is keyed by ISD code and
 *   mobile; ISD codes compare by their digits ("+91", "91" and "India +91" are one code), and a request
 *   without ISDCode matches the latest member with that mobile. MemberId (the app's IBEMasterId, LogInId)
 *   counts up from 1001.
 * - A new member is unverified until RegisterGuestVerifyCode gets the 4-digit code sent by SMS at register,
 *   resend (and repeated at an unverified log in).
 * - Referral code: the first three letters of the name in upper case (X-padded) and the MemberId, e.g.
 *   "ASH1001". A member who registers with it (RefrralCode, any case; an unknown code is ignored) is the
 *   referrer's referral; when the referral's first journey is completed (journeyCompleted, called by the
 *   booking side) the referrer's wallet is credited REFERRAL_BONUS.
 * - Corporate: the company is known by the e-mail domain (COMPANIES). FlagId 1 mails a 4-digit code to the
 *   company address and answers Status "1", or "2" where the company also bills by employee id and cost code;
 *   FlagId 2/3 with that code (and those two fields where asked) makes the member corporate, a wrong code answers
 *   Status "2"; the code goes by mail only, never in a reply. FlagId 4 mails the same code again.
 *   CorporateGuestId is the MemberId, CorporateCompanyId the company's id.
 * - Wallet: every member has one (IsWallet "1"). WalletRecharge makes order "WR<n>" for the amount and names
 *   the gateway: Pesapal for members with ISD code 254, Paytm for the others. The gateway's result comes back
 *   through its callback page (Paytm's CALLBACK_URL VerifyChecksum.aspx, Pesapal's PesapalResponseHandler.aspx,
 *   served by the booking side), which hands it to settleRecharge: a paid order credits the wallet once.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in server's members: accounts, codes, passwords, wallets, referrals, corporate fields, push keys. */
public class Accounts {

    public static final String ISD = "+91";
    public static final String ISD_LENGTH = "10";
    public static final double REFERRAL_BONUS = 50;
    /** E-mail domain → company id, name, and whether it also wants employee id and cost code. */
    static final Map<String, String[]> COMPANIES = new HashMap<>();
    static {
        COMPANIES.put("acme.example", new String[]{"1", "Acme Travels", "1"});
        COMPANIES.put("globex.example", new String[]{"2", "Globex", "0"});
    }

    public static class Member {
        public String memberId, isd, mobile, name, email, password, code, referralCode, referredBy, fcmKey;
        public String isCorporate = "0";
        public boolean verified, firstJourneyCompleted;
        public double wallet;
        public final List<JSONObject> walletEntries = new ArrayList<>();
        /** Corporate fields, and the company address and code waiting for FlagId 2/3. */
        public String corporateCompanyId = "0", corporateEmail = "", empId = "", costCode = "";
        public String pendingCorporateEmail, corporateCode;
    }

    /** A wallet recharge order waiting for its gateway's answer. */
    static class Recharge {
        final Member member;
        final double amount;
        boolean settled;

        Recharge(Member member, double amount) {
            this.member = member;
            this.amount = amount;
        }
    }

    private final StandInServer server;
    public final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Recharge> recharges = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1001, nextOrder = 1;

    public Accounts(StandInServer server) {
        this.server = server;
        server.apis.put("AppsUpdate", r -> ok("Up to date"));
        server.apis.put("GetISDCode", r -> StandInServer.rows(
                new JSONObject().put("Status", "1").put("ISDCode", ISD).put("ISDLength", ISD_LENGTH)));
        server.apis.put("RegisterGuest", this::register);
        server.apis.put("RegisterGuestVerifyCode", this::verify);
        server.apis.put("RegisterGuestResendVerificationCode", this::resend);
        server.apis.put("LoginGuest", this::login);
        server.apis.put("ResetPassword", this::resetPassword);
        server.apis.put("ChangePassword", this::changePassword);
        server.apis.put("GetProfile", r -> {
            Member m = member(str(r, "MemberId"));
            return m == null ? fail("Please Reload Application.") : StandInServer.rows(profile(m, ""));
        });
        server.apis.put("UpdateCorporateMemberEmail", this::corporate);
        server.apis.put("GetWalletDetails", this::walletDetails);
        server.apis.put("GetRefrallDetails", this::referrals);
        server.apis.put("WalletRecharge", this::recharge);
        server.apis.put("SetFCMKeyGuest", r -> {
            Member m = member(str(r, "MemberId"));
            if (m == null) return fail("Member not found");
            m.fcmKey = str(r, "FCMKey");
            return ok("Key saved");
        });
    }

    /** The member with this MemberId, or null. */
    public Member member(String memberId) {
        return memberId == null ? null : members.get(memberId);
    }

    /** Credits (or debits) the member's wallet and keeps a dated entry of it, in the keys GetWalletDetails answers. */
    public void walletEntry(Member m, double amount, boolean credit, String remark) throws JSONException {
        m.wallet += credit ? amount : -amount;
        m.walletEntries.add(new JSONObject()
                .put("CrdDateNew", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()))
                .put("CreditAmount", credit ? money(amount) : "")
                .put("DebitAmount", credit ? "" : money(amount))
                .put("Remarks", remark));
    }

    /** Marks the member's first journey completed; the first time, the referrer gets REFERRAL_BONUS. */
    public void journeyCompleted(Member m) throws JSONException {
        if (m.firstJourneyCompleted) return;
        m.firstJourneyCompleted = true;
        Member referrer = member(m.referredBy);
        if (referrer != null) walletEntry(referrer, REFERRAL_BONUS, true, "Referral bonus for " + m.name);
    }

    /**
     * The gateway's answer for a wallet recharge order: false when orderId is no recharge order (a booking's);
     * a paid answer credits the wallet, once per order.
     */
    public boolean settleRecharge(String orderId, boolean paid) throws JSONException {
        Recharge o = recharges.get(orderId);
        if (o == null) return false;
        if (o.settled || !paid) return true;
        o.settled = true;
        walletEntry(o.member, o.amount, true, "Wallet recharge, order " + orderId);
        server.print("Recharge " + orderId + " paid, wallet of member " + o.member.memberId + ": " + money(o.member.wallet));
        return true;
    }

    private JSONArray register(JSONObject r) throws Exception {
        String name = str(r, "Name"), mobile = str(r, "MobileNo"), email = str(r, "EmailId");
        String password = str(r, "Password"), isd = digits(str(r, "ISDCode"));
        if (name.isEmpty() || mobile.isEmpty() || email.isEmpty() || password.isEmpty() || isd.isEmpty()) {
            return fail("Name, mobile number, ISD code, e-mail and password are required");
        }
        if (find(isd, mobile) != null) return fail("This mobile number is already registered, please log in");
        Member m = new Member();
        m.memberId = String.valueOf(nextId++);
        m.isd = "+" + isd;
        m.mobile = mobile;
        m.name = name;
        m.email = email;
        m.password = password;
        m.fcmKey = str(r, "GcmKey");
        String initials = (name.replaceAll("[^A-Za-z]", "") + "XXX").substring(0, 3).toUpperCase(Locale.US);
        m.referralCode = initials + m.memberId;
        for (Member o : members.values()) {
            if (o.referralCode.equalsIgnoreCase(str(r, "RefrralCode"))) m.referredBy = o.memberId;
        }
        members.put(m.memberId, m);
        sendCode(m);
        // The code goes by SMS only; the key is there because the app reads it.
        return StandInServer.rows(profile(m, "A verification code has been sent to " + m.isd + " " + mobile)
                .put("Code", ""));
    }

    private JSONArray verify(JSONObject r) throws Exception {
        Member m = find(null, str(r, "MobileNo"));
        if (m == null || m.verified || !str(r, "Code").equals(m.code)) return fail("Not a valid code");
        m.verified = true;
        m.code = null;
        return StandInServer.rows(profile(m, "Your mobile number is verified"));
    }

    private JSONArray resend(JSONObject r) throws Exception {
        Member m = find(null, str(r, "MobileNo"));
        if (m == null) return fail("This mobile number is not registered");
        if (m.verified) return fail("This mobile number is already verified");
        sendCode(m);
        return ok("A new verification code has been sent to " + m.isd + " " + m.mobile);
    }

    private JSONArray login(JSONObject r) throws Exception {
        Member m = find(digits(str(r, "ISDCode")), str(r, "MobileNo"));
        if (m == null) return fail("This mobile number is not registered");
        if (!m.password.equals(str(r, "Password"))) return fail("Wrong password");
        if (!str(r, "GcmKey").isEmpty()) m.fcmKey = str(r, "GcmKey");
        if (!m.verified) sms(m, "Your verification code is " + m.code);
        return StandInServer.rows(profile(m, "Welcome " + m.name));
    }

    private JSONArray resetPassword(JSONObject r) throws Exception {
        Member m = find(digits(str(r, "ISDCode")), str(r, "MobileNo"));
        if (m == null) return fail("This mobile number is not registered");
        m.password = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sms(m, "Your new password is " + m.password);
        return ok("A new password has been sent to " + m.isd + " " + m.mobile);
    }

    private JSONArray changePassword(JSONObject r) throws Exception {
        Member m = member(str(r, "LogInId"));
        if (m == null) return fail("Please Reload Application.");
        if (!m.password.equals(str(r, "OldPassword"))) return fail("The current password is wrong");
        if (str(r, "NewPassword").isEmpty()) return fail("Enter a new password");
        m.password = str(r, "NewPassword");
        return ok("Your password has been changed");
    }

    private JSONArray corporate(JSONObject r) throws Exception {
        Member m = member(str(r, "MemberId"));
        if (m == null) return fail("Please Reload Application.");
        String flag = str(r, "FlagId");
        if (flag.equals("1")) {
            String email = str(r, "EmailId");
            String[] company = COMPANIES.get(email.substring(email.indexOf('@') + 1).toLowerCase(Locale.US));
            if (company == null) return fail("This e-mail domain has no corporate account");
            m.pendingCorporateEmail = email;
            m.corporateCode = String.format(Locale.US, "%04d", random.nextInt(10000));
            mail(m);
            return StandInServer.rows(status(company[2].equals("1") ? "2" : "1", "A verification code has been sent to "
                    + email));
        }
        if (m.corporateCode == null) return fail("Send the verification code first");
        if (flag.equals("4")) {
            mail(m);
            return ok("The verification code has been sent again to " + m.pendingCorporateEmail);
        }
        String email = m.pendingCorporateEmail;
        String[] company = COMPANIES.get(email.substring(email.indexOf('@') + 1).toLowerCase(Locale.US));
        if (!str(r, "VerificationCode").equals(m.corporateCode)) return StandInServer.rows(status("2", "Please Enter Valid OTP"));
        if (company[2].equals("1") && (str(r, "EmpId").isEmpty() || str(r, "CostCode").isEmpty())) {
            return fail("Employee id and cost code are required");
        }
        m.isCorporate = "1";
        m.corporateCompanyId = company[0];
        m.corporateEmail = email;
        m.empId = str(r, "EmpId");
        m.costCode = str(r, "CostCode");
        m.corporateCode = m.pendingCorporateEmail = null;
        return StandInServer.rows(profile(m, "You are now a corporate member of " + company[1]));
    }

    private JSONArray walletDetails(JSONObject r) throws Exception {
        Member m = member(str(r, "MemberId"));
        if (m == null) return fail("Please Reload Application.");
        if (m.walletEntries.isEmpty()) return fail("No wallet transactions yet");
        JSONArray rows = new JSONArray();
        for (int i = m.walletEntries.size() - 1; i >= 0; i--) {
            rows.put(copy(m.walletEntries.get(i)).put("Status", "1").put("WalletAmount", money(m.wallet)));
        }
        return rows;
    }

    private JSONArray referrals(JSONObject r) throws Exception {
        Member m = member(str(r, "MemberId"));
        if (m == null) return fail("Please Reload Application.");
        JSONArray rows = new JSONArray();
        for (Member o : members.values()) {
            if (!m.memberId.equals(o.referredBy)) continue;
            rows.put(new JSONObject().put("Status", "1").put("Name", o.name).put("Mobile", o.mobile)
                    .put("RefrallAmount", o.firstJourneyCompleted ? money(REFERRAL_BONUS) : "")
                    .put("RefrallStatus", o.firstJourneyCompleted ? "1" : "0"));
        }
        return rows.length() == 0 ? fail("No referrals yet; your referral code is " + m.referralCode) : rows;
    }

    private JSONArray recharge(JSONObject r) throws Exception {
        Member m = member(str(r, "MemberId"));
        if (m == null) return fail("Please Reload Application.");
        double amount;
        try {
            amount = Double.parseDouble(str(r, "Amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) return fail("Enter a valid amount");
        String orderId = "WR" + nextOrder++;
        recharges.put(orderId, new Recharge(m, amount));
        boolean pesapal = digits(m.isd).equals("254");
        return StandInServer.rows(status("1", "Order " + orderId + " created")
                .put("PaymentGateway", pesapal ? "Pesapal" : "Paytm")
                .put("MerchantID", pesapal ? "standin-pesapal-key" : "STANDIN00000001")
                .put("MerchantKey", pesapal ? "standin-pesapal-secret" : "standin-paytm-key")
                .put("OrderId", orderId).put("IndustryType", "Retail")
                .put("PayAmount", money(amount)).put("AppsWebSite", "APPSTAGING"));
    }

    /** Status "1" (or Message) with every member key the app saves, and the wallet balance. */
    private JSONObject profile(Member m, String message) throws JSONException {
        boolean corp = m.isCorporate.equals("1");
        return status("1", message).put("IBEMasterId", m.memberId).put("Name", m.name).put("EmailId", m.email)
                .put("Mobile", m.mobile).put("ISDCode", m.isd).put("IsMobileVerify", m.verified ? "1" : "0")
                .put("IsWallet", "1").put("WalletAmount", money(m.wallet)).put("ReferralCode", m.referralCode)
                .put("IsCorporate", m.isCorporate).put("CorporateGuestId", corp ? m.memberId : "0")
                .put("CorporateCompanyId", m.corporateCompanyId).put("CorporateEmailId", m.corporateEmail)
                .put("CorporateEmpId", m.empId).put("CorporateCostCode", m.costCode)
                .put("IsIBEServiceApps", "1").put("IsCorporateApps", "1");
    }

    /** The latest member with this mobile and, when isd (digits) is given, this ISD code. */
    private Member find(String isd, String mobile) {
        Member found = null;
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile.trim()) && (isd == null || isd.isEmpty() || digits(m.isd).equals(isd))) found = m;
        }
        return found;
    }

    private void sendCode(Member m) {
        m.code = String.format(Locale.US, "%04d", random.nextInt(10000));
        sms(m, "Your verification code is " + m.code);
    }

    private void sms(Member m, String text) {
        server.print("SMS to " + m.isd + " " + m.mobile + ": " + text);
    }

    private void mail(Member m) {
        server.print("Mail to " + m.pendingCorporateEmail + ": Your corporate account verification code is "
                + m.corporateCode);
    }

    private static JSONObject status(String status, String message) throws JSONException {
        return StandInServer.status(status, message);
    }

    private static JSONArray ok(String message) throws JSONException {
        return StandInServer.rows(status("1", message));
    }

    private static JSONArray fail(String message) throws JSONException {
        return StandInServer.rows(status("0", message));
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        JSONObject c = new JSONObject();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            c.put(key, o.get(key));
        }
        return c;
    }

    private static String str(JSONObject r, String key) {
        return r.isNull(key) ? "" : r.optString(key).trim();
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
