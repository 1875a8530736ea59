/*
 * Maps an encoded sort value to a comparator for positions or for pending orders. The low bits
 * pick the column from one of two constant families, and the highest bit, set with
 * Integer.MIN_VALUE, picks descending order. This matches ListPositionsViewModel, whose
 * getSortColumn masks that bit off and whose updateSortDirection toggles it. Values outside the
 * listed cases make either method throw.
 */
package com.zenredor.sirix.model.frontend.viewmodels.positions;

import com.zenredor.sirix.model.backend.data.PendingOrder;
import com.zenredor.sirix.model.backend.data.Position;

import java.util.Comparator;

public class PositionsHelper {

    /**
     * Position columns run from 0 to 6. These values overlap the pending-order family below, so a
     * sort value means something only together with the list it sorts.
     */
    public static final int POSITION_SORT_BY_NAME = 0;
    public static final int POSITION_SORT_BY_PROFIT = 1;
    public static final int POSITION_SORT_BY_ACTION = 2;
    public static final int POSITION_SORT_BY_AMOUNT = 3;
    public static final int POSITION_SORT_BY_OPEN_TIME = 4;
    public static final int POSITION_SORT_BY_CLOSE_TIME = 5;
    public static final int POSITION_SORT_BY_ID = 6;

    /**
     * Pending-order columns run from 0 to 4; here 0 sorts by id, whereas 0 sorts positions by
     * name.
     */
    public static final int PENDING_ORDER_SORT_BY_ID = 0;
    public static final int PENDING_ORDER_SORT_BY_NAME = 1;
    public static final int PENDING_ORDER_SORT_BY_ACTION = 2;
    public static final int PENDING_ORDER_SORT_BY_AMOUNT = 3;
    public static final int PENDING_ORDER_SORT_BY_DIFF = 4;
    
    
    // The highest bit of the sort value selects descending order
    public static Comparator<Position> getPositionComparator(int sortDirection) {
        // Each column has two cases: the plain value for ascending, and the value OR
        // Integer.MIN_VALUE for descending. For example, 4 gives the open-time ascending
        // comparator, and 4 | Integer.MIN_VALUE, which equals 0x80000004, gives the descending
        // one.
        switch (sortDirection) {
            case POSITION_SORT_BY_PROFIT:
                return Position.getProfitAscComparator();

            case POSITION_SORT_BY_PROFIT | Integer.MIN_VALUE:
                return Position.getProfitDescComparator();

            case POSITION_SORT_BY_NAME:
                return Position.getNameAscComparator();

            case POSITION_SORT_BY_NAME | Integer.MIN_VALUE:
                return Position.getNameDescComparator();

            case POSITION_SORT_BY_ACTION:
                return Position.getActionAscComparator();

            case POSITION_SORT_BY_ACTION | Integer.MIN_VALUE:
                return Position.getActionDescComparator();

            case POSITION_SORT_BY_AMOUNT:
                return Position.getAmountAscComparator();

            case POSITION_SORT_BY_AMOUNT | Integer.MIN_VALUE:
                return Position.getAmountDescComparator();

            case POSITION_SORT_BY_OPEN_TIME:
                return Position.getOpenTimeAscComparator();

            case POSITION_SORT_BY_OPEN_TIME | Integer.MIN_VALUE:
                return Position.getOpenTimeDescComparator();

            case POSITION_SORT_BY_CLOSE_TIME:
                return Position.getCloseTimeAscComparator();

            case POSITION_SORT_BY_CLOSE_TIME | Integer.MIN_VALUE:
                return Position.getCloseTimeDescComparator();
                
            case POSITION_SORT_BY_ID:
                return Position.getIdAscComparator();
                
            case POSITION_SORT_BY_ID | Integer.MIN_VALUE:
                return Position.getIdDescComparator();

            // Any other value, such as 7 or a value with bits set between the column and the
            // direction bit, ends in IllegalArgumentException carrying the value.
            default:
                throw new IllegalArgumentException(String.valueOf(sortDirection));
        }
    }
    
    /**
     * Uses the same encoding as getPositionComparator, applied to PendingOrder comparators;
     * PENDING_ORDER_SORT_BY_DIFF | Integer.MIN_VALUE, for instance, selects the descending diff
     * comparator.
     */
    public static Comparator<PendingOrder> getPendingOrderComparator(int sortDirection){
        switch(sortDirection){
            case PENDING_ORDER_SORT_BY_ID:
                return PendingOrder.getIdAscComparator();

            case PENDING_ORDER_SORT_BY_ID | Integer.MIN_VALUE:
                return PendingOrder.getIdDescComparator();
            
            case PENDING_ORDER_SORT_BY_AMOUNT:
                return PendingOrder.getAmountAscComparator();

            case PENDING_ORDER_SORT_BY_AMOUNT | Integer.MIN_VALUE:
                return PendingOrder.getAmountDescComparator();

            case PENDING_ORDER_SORT_BY_NAME:
                return PendingOrder.getNameAscComparator();

            case PENDING_ORDER_SORT_BY_NAME | Integer.MIN_VALUE:
                return PendingOrder.getNameDescComparator();
                
            case PENDING_ORDER_SORT_BY_ACTION:
                return PendingOrder.getActionAscComparator();

            case PENDING_ORDER_SORT_BY_ACTION | Integer.MIN_VALUE:
                return PendingOrder.getActionDescComparator();
                
            case PENDING_ORDER_SORT_BY_DIFF:
                return PendingOrder.getDiffAscComparator();

            case PENDING_ORDER_SORT_BY_DIFF | Integer.MIN_VALUE:
                return PendingOrder.getDiffDescComparator();

            // Unlisted values throw IllegalArgumentException with the value as message, so a
            // position sort value of 5 or 6 fails here.
            default:
                throw new IllegalArgumentException(String.valueOf(sortDirection));
        }
    }
}
