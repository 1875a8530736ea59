/*
 * Resource ids used as keys for View.setTag(int, Object), which accepts only resource ids. This
 * lets card views carry values such as the nickname, amount, position or view type.
 */
package com.zenredor.sirix.social.cardview;

import com.zenredor.sirix.R;

public interface SocialCardTags {
    int NICKNAME_KEY = R.id.nickname_key;
    int AVATAR_KEY = R.id.avatar_key;
    int AMOUNT_KEY = R.id.amount_key;
    int POSITION_KEY = R.id.position_key;
    int COPY_TYPE_KEY = R.id.copy_type_key;
    int SWITCHER_KEY = R.id.switcher_key;
    int RANK_KEY = R.id.rank_key;
    int VIEW_TYPE_KEY = R.id.view_type_key;
}
