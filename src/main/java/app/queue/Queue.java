package app.queue;

/**
 * Obiekt działa analogicznie do {@link java.util.Queue}. To samo w kontekście dokumentacji
 *
 * @param <T> typ elementów przetwarzanych w kolejce
 */
public interface Queue<T> {
    boolean offer(T element);
    /**
     * Following the java.util.Queue analogy, returns null instead of throwing when empty.
     */
    T poll();
    void clear();
    boolean isEmpty();
}
