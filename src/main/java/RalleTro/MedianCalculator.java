/*
 * Finds the median of Numeric values by median-of-medians selection, with all comparisons and sums
 * done through the NumberOps given at construction. scaledMedian copies the input and asks select
 * for the middle rank. select partitions around a pivot from medianOfMedians, which takes the
 * median of each group of GROUP_SIZE and then selects the median of those medians, recursing back
 * into select. For even sizes the two middle values are added and divided by 2; scaledMedian also
 * passes values through convert to set their numeric type.
 */
package RalleTro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedianCalculator
{

    /**
     * Lists shorter than this are sorted directly instead of grouped.
     */
    private static int GROUP_SIZE = 9;
    private ValueComparator   comparator;
    private NumberOps numberOps;

    public MedianCalculator(NumberOps numberOps)
    {
        comparator = new ValueComparator(numberOps);
        this.numberOps = numberOps;
    }

    /**
     * Raw Comparator ordering Numeric values through Numeric.compareTo with numberOps; other
     * argument types fail the cast.
     */
    public class ValueComparator implements Comparator
    {

        private NumberOps numberOps;

        public ValueComparator(NumberOps numberOps)
        {
            this.numberOps = numberOps;
        }

        public int compareValues(Numeric o1, Numeric o2)
        {
            return o1.compareTo(o2, numberOps);
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareValues((Numeric) o1, (Numeric) o2);
        }

    }
    /**
     * Sorts the given list in place, then takes the middle: {7,1,4} gives 4; {5,1,3,2} sorts to
     * 1,2,3,5 and gives (2+3)/2. An empty list fails at list.get(0).
     */
    private Numeric median(List<Numeric> list) throws Exception{
        int size = list.size();
        Collections.sort(list, comparator);
        Numeric result = list.get(size / 2);
        if(size%2 == 1){
            return result;
        }
        else{
            return NumericUtils.divide(NumericUtils.add(list.get(size / 2 - 1), result, numberOps), 2L);
        }
    }
    private Numeric medianOfMedians(List<Numeric> list) throws Exception{
        if (list.size() < GROUP_SIZE) {
            return median(list);
        }
        List<List<Numeric>> chunkedList = chunk(list, GROUP_SIZE);
        List<Numeric> listOfMedians = new ArrayList<Numeric>();
        for (List<Numeric> l : chunkedList){
            listOfMedians.add(median(l));
        }
        return medianBySelect(listOfMedians);
    }
    /**
     * Splits into consecutive groups; the last may be shorter, e.g. 20 items give 9, 9 and 2.
     */
    private List<List<Numeric>> chunk(List<Numeric> list, int size) {
        List<List<Numeric>> chunkedList = new ArrayList<List<Numeric>>();
        for (int i = 0; i < list.size(); i += size) {
            List<Numeric> listChunk = new ArrayList<Numeric>();
            for (int j = 0; j < size; j++) {
                if (i + j < list.size()) {
                    listChunk.add(list.get(i + j));
                }
            }
            chunkedList.add(listChunk);
        }
        return chunkedList;
    }
    /**
     * Returns the element of 0-based rank d, with d below list.size(). Example: {5,1,9,3,7}, d 2:
     * pivot 5 gives lows {1,3}, equals {5}, highs {7,9}; d is past lows but inside equals, so 5.
     */
    private Numeric select(List<Numeric> list, int d) throws Exception{
        if (list.size() == 1) {
            return list.get(0);
        }
        Numeric mm = medianOfMedians(list);
        List<Numeric> lows = new ArrayList<Numeric>();
        List<Numeric> highs = new ArrayList<Numeric>();
        List<Numeric> equals = new ArrayList<Numeric>();
        for (Numeric item : list) {
            int compared = item.compareTo(mm, numberOps);
            if (compared < 0) {
                lows.add(item);
            } else if (compared > 0) {
                highs.add(item);
            } else {
                equals.add(item);
            }
        }
        int lowsSize = lows.size();
        if (d < lowsSize) {
            return select(lows, d);
        }
        int equalsSize = equals.size();
        if (d < (lowsSize + equalsSize)) {
            return equals.get(0);
        }
        // The rank is shifted past the lows and equals skipped.
        return select(highs, d - lowsSize - equalsSize);
    }
    /**
     * Adds value to a zero of the chosen kind, so the result's type is whatever NumericUtils.add
     * yields for that pair.
     */
    private Numeric convert(Numeric value, int valueType) throws Exception{
        // value type 3 keeps BigDecimal precision, others become double
        Numeric zero = new NumericConstant(
                valueType == 3 ? new BigDecimal(0) : (Double)0.0);
        return NumericUtils.add(zero, value, numberOps);
    }

    /**
     * Works on a copy because median sorts lists in place.
     */
    private Numeric medianBySelect(List<Numeric> collection) throws Exception{
        int size = collection.size();
        List<Numeric> collectionCopy = new ArrayList<Numeric>(collection);
        Numeric result = select(collectionCopy, size / 2);
        if (size % 2 == 1) {
            return result;
        } else {
            return NumericUtils.divide(NumericUtils.add(select(collectionCopy, size / 2 - 1), result, numberOps), 2L);
        }
    }
    /**
     * The copy keeps the caller's list from being reordered; both middle values are converted
     * before adding and their mean is converted again.
     */
    public Numeric scaledMedian(List<Numeric> collection, int valueType) throws Exception{
        int size = collection.size();
        List<Numeric> collectionCopy = new ArrayList<Numeric>(collection);
        Numeric result = convert(select(collectionCopy, size / 2), valueType);
        if (size % 2 == 1) {
            return result;
        } else {
            return convert(NumericUtils.divide(NumericUtils.add(convert(select(collectionCopy, size / 2 - 1), valueType),
                    result, numberOps), 2L), valueType);
        }
    }

}
