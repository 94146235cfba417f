package t1;

/** Stand-in for a type of a library no registry serves; the app calls none of its members. */
public interface e {
}
