// Stand-in for solid streams' Stream (solid.stream, by konmik; not served on Maven Central):
// the chain the presenters call, stream(list).filter(..).sort(..).reverse().iterator(),
// each step making a new list from the previous one.
package solid.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Stream<T> implements Iterable<T> {

    public interface Func1<T, R> {
        R call(T value);
    }

    private final List<T> items;

    private Stream(List<T> items) {
        this.items = items;
    }

    public static <T> Stream<T> stream(Iterable<T> source) {
        List<T> items = new ArrayList<>();
        for (T item : source) {
            items.add(item);
        }
        return new Stream<>(items);
    }

    public Stream<T> filter(Func1<? super T, Boolean> func) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (func.call(item)) {
                kept.add(item);
            }
        }
        return new Stream<>(kept);
    }

    public Stream<T> sort(Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>(items);
        Collections.sort(sorted, comparator);
        return new Stream<>(sorted);
    }

    public Stream<T> reverse() {
        List<T> reversed = new ArrayList<>(items);
        Collections.reverse(reversed);
        return new Stream<>(reversed);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
