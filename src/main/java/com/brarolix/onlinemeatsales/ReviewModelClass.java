package com.brarolix.onlinemeatsales;

/**
 * One product review under ADMIN/UserReview/<product>; field names match the stored keys.
 */
public class ReviewModelClass {
    String CustomerName, Review;

    /**
     * No-argument constructor is required for the database to build instances from snapshots.
     */
    public ReviewModelClass() {
    }
}
