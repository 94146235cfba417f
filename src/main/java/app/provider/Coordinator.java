package app.provider;

/**
 * Settings read from two sources; the first one that has a value wins.
 */
public class Coordinator {
    private final Config first;
    private final Config second;

    public Coordinator(Config first, Config second) {
        this.first = first;
        this.second = second;
    }
}
