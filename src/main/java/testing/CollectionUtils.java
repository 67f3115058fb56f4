/*
 * Raw-typed helpers that apply a Transformer to every element of a collection in its iteration
 * order.
 */
package testing;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
        public interface Transformer {
                public Object execute(Object o);
        }

        /**
         * Results of execute are discarded, so only its side effects matter.
         */
        public static void forAll(Collection collection, Transformer transformer) {
                for (Object o : collection) {
                        transformer.execute(o);
                }
        }

        public static List collect(Collection collection, Transformer transformer) {
                // The output has one entry per element in order, including null results.
                List retval = new java.util.ArrayList();
                for (Object o : collection) {
                        retval.add(transformer.execute(o));
                }
                return retval;
        }
}
