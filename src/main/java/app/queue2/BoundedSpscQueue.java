/*
 * Bounded queue for one producer thread and one consumer thread, stored in the atomic array it
 * extends. Both indices only grow and are masked into a slot, and a null slot is what marks it
 * free. Offer checks that only once per lookAheadStep slots and keeps the bound it has reached in
 * producerLimit.
 */
package app.queue2;

import app.queue.PollingQueue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import app.math.PowerOfTwoUtil;

public final class BoundedSpscQueue<E> extends AtomicReferenceArray<E> implements PollingQueue<E> {


    private static final Integer MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    final AtomicLong producerIndex;
    final int lookAheadStep;
    final AtomicLong consumerIndex;
    final int mask;
    /**
     * Only offer reads and writes this, with no synchronization, so it belongs to the producer
     * thread.
     */
    long producerLimit;

    public BoundedSpscQueue(int capacity) {
        super(PowerOfTwoUtil.roundToPowerOfTwo(capacity));
        // Works only for a power-of-two length: with length 8, mask 7 maps index 10 to slot 2.
        this.mask = length() - 1;
        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();
        // Taken from the requested capacity, not the rounded length. Capacity 100 gives 25, and
        // any capacity below 4 gives 0, so the look-ahead then reads the current slot itself.
        this.lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }

    @Override
    public void clear() {
        while (true) {

            if (poll() == null) {
                if (isEmpty())
                    break;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }

        final int currentMask = mask;
        final AtomicLong pIndex = producerIndex;
        final long p = pIndex.get();
        final int pMoved = maskedIndex(p, currentMask);

        // Check a slot further ahead so the current slot need not be read on every offer
        if (p >= producerLimit) {
            // If the slot lookAheadStep ahead is null, the consumer has freed every slot up to it.
            // Later offers then need no reads until p reaches that point.
            final long lookAheadElementIndex = p + lookAheadStep;
            E lookAheadElement = elementAt(maskedIndex(lookAheadElementIndex, currentMask));
            if (lookAheadElement == null) {
                producerLimit = lookAheadElementIndex;
            } else {
                E currentProducerElement = elementAt(pMoved);
                if (currentProducerElement != null) {
                    return false;
                }
            }
        }
        // The slot is written first and the index second, both with ordered lazySet writes, so a
        // reader that sees the new index also sees the element.
        setElement(pMoved, e);
        setProducerIndex(p + 1);
        return true;
    }


    @Override
    public E poll() {
        final AtomicLong cIndex = consumerIndex;
        final long c = cIndex.get();
        final int cMoved = offsetOf(c);

        final E e = elementAt(cMoved);

        if (e == null) {
            return null;
        }

        // Clearing the slot after reading it is what lets offer see the slot as free.
        setConsumerIndex(c + 1);

        setElement(cMoved, null);

        return e;
    }

    int maskedIndex(long index, int currentMask) {
        return (int) index & currentMask;
    }

    int offsetOf(long index) {
        return mask & (int) index;
    }

    E elementAt(int index) {
        return get(index);
    }

    void setProducerIndex(long v) {
        producerIndex.lazySet(v);
    }

    void setElement(int i, E o) {
        lazySet(i, o);
    }

    void setConsumerIndex(long v) {
        consumerIndex.lazySet(v);
    }


}
