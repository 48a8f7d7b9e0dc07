/*
 * Runs each library call once against a running server and prints every result. The Vep4j starts
 * with V1, English and dollars, and the app account is made before the language and currency
 * change to Russian and roubles. Vep4jTest checks that such a change still reaches the account's
 * later requests.
 */
import com.dorbetec.vep4j.APIVersion;
import com.dorbetec.vep4j.Vep4j;
import com.dorbetec.vep4j.account.AppAccount;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.Language;
import com.dorbetec.vep4j.object.UrlResponse;
import com.dorbetec.vep4j.object.iap.IAPResponse;
import com.dorbetec.vep4j.toshare_key_exchanger.AvatarSize;
import com.dorbetec.vep4j.toshare_key_exchanger.DorbetecToShareKeyExchangeUserData;

/** Calls each job once against the stand-in server and prints what comes back (see README). */
public class Example {
    public static void main(String[] args) {
        Vep4j vep4j = new Vep4j(APIVersion.V1, Language.EN, Currency.USD);
        AppAccount app = vep4j.createAccessibleAppAccount("stub-app-key");
        vep4j.setLanguage(Language.RU);
        vep4j.setCurrency(Currency.RUB);

        print("join key", app.userJoinKeyProcess("join-ann"));
        print("add item", app.addItem(1L, 42L));
        print("inventory", app.getInventory(1L));
        print("del item", app.delItem(1L, 42L));
        IAPResponse added = app.addIAP(1, Currency.USD, 4.99, "first purchase");
        print("add iap", added);
        // The purchase id comes from the addIAP reply just above, so these two calls must stay in
        // this order.
        print("iap", app.iap(added.getIap().getIapId()));
        System.out.println("observer: " + vep4j.createAccessibleObserverAccount().getUser(2L));
        DorbetecToShareKeyExchangeUserData userData = vep4j.exchangeToShareKeyAndGetUserData("share-ann");
        System.out.println("to-share key: " + userData);
        System.out.println("avatar: " + userData.getAvatarUrl(AvatarSize.LARGE));
    }

    /**
     * Prints success and message itself because Lombok's toString on the response subclasses, with
     * callSuper left false, shows only their own fields.
     */
    private static void print(String job, UrlResponse response) {
        System.out.println(job + ": success=" + response.isSuccess() + ", message=" + response.getMessage() + ", " + response);
    }
}
