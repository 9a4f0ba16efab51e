package crypto;

/**
 * STAND-IN for the app's string cipher, which unseals the app-list server addresses. The sealed
 * texts stay sealed: this stand-in decodes nothing and returns the address of the app-list
 * stand-in server (system property "applist.server", default http://127.0.0.1:8090) with the
 * sealed text as its path.
 */
public class StringCipher {
    public static String decrypt(String sealed) {
        return System.getProperty("applist.server", "http://127.0.0.1:8090") + "/" + sealed;
    }
}
