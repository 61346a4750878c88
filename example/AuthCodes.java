import jallenor.DGDLoginFactory;
import jallenor.IDGDLogin;
import jallenor.mob.DGDDbConnManager;

/** Prints the auth code stored for each id: java -cp target/classes example/AuthCodes.java HOME ID... */
public class AuthCodes
{
    public static void main(final String[] args) throws Exception {
        DGDDbConnManager.getInstance(args[0]);
        final DGDLoginFactory factory = DGDLoginFactory.getInstance();
        final IDGDLogin login = factory.getDGDLogin();
        login.init(null);
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " " + login.getAuthCode(args[i]));
        }
        factory.doFinal(login);
    }
}
