package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in server's members: accounts, codes, passwords, wallets, referrals, corporate fields, push keys. */
public class Accounts {

    public static class Member {
        public String memberId, isd, mobile, name, email, password, code, referralCode, referredBy, fcmKey;
        public String isCorporate = "0";
        public boolean verified, firstJourneyCompleted;
        public double wallet;
        public final List<JSONObject> walletEntries = new ArrayList<>();
    }

    private final StandInServer server;
    public final Map<String, Member> members = new LinkedHashMap<>();

    public Accounts(StandInServer server) {
        this.server = server;
    }

    /** The member with this MemberId, or null. */
    public Member member(String memberId) {
        return memberId == null ? null : members.get(memberId);
    }

    /** Credits (or debits) the member's wallet and keeps a dated entry of it. */
    public void walletEntry(Member m, double amount, boolean credit, String remark) throws JSONException {
        m.wallet += credit ? amount : -amount;
        m.walletEntries.add(new JSONObject()
                .put("Date", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()))
                .put("Amount", String.valueOf(amount))
                .put("Type", credit ? "Credit" : "Debit")
                .put("Remark", remark));
    }
}
