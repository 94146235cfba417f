package d0;

/** Stand-in for the Mobile Ads initialisation status. */
public class b_2 {
    @Override
    public String toString() {
        return "Mobile Ads stand-in: no adapters";
    }
}
