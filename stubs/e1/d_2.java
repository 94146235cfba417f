package e1;

/** Stand-in for the consent SDK's request parameters; no option is set by the app. */
public class d_2 {
    /** Builder of the request parameters. */
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
