/*
 * RecyclerView adapter that lists an add-user row at position 0 followed by one card per UserData
 * account, so a card's position is its account index plus one. Binding a card rebuilds its
 * subscriber rows, wiring each to SubscriberSelectListener and SubscriberEditListener, and shows
 * an account-switch button wired to AccountSelectListener only for accounts other than the active
 * session's user. These three report to the AccountListener, while the add row calls onAddUser on
 * the AccountListFragmentListener. The active session id also decides which subscriber row is
 * marked as logged in.
 */
package cz.valsaro.selfcare.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.core.UserId;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.AccountListFragment.AccountListFragmentListener;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.util.MigrationPreferences;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.StoredMigrationEntry;

import java.util.List;

public final class UserAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ADD = 0;
    private static final int TYPE_ACCOUNT = 1;

    AccountListener listener;
    private AccountListFragmentListener addUserListener;

    public List<UserData> accounts;
    /**
     * Session in use; when null no account card shows its switch button.
     */
    private SessionId activeUser;
    /**
     * Reassigned from MigrationPreferences.getInstance for every subscriber bound.
     */
    private MigrationPreferences iconLoader;

    public UserAccountAdapter(
            List<UserData> accounts,
            SessionId activeUser,
            AccountListener listener,
            AccountListFragmentListener addUserListener) {
        this.accounts = accounts;
        this.activeUser = activeUser;
        this.listener = listener;
        this.addUserListener = addUserListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup holder, int itemType) {
        // Any type other than TYPE_ADD gets the account layout.
        switch (itemType) {
            case TYPE_ADD:
                View viewAdd = LayoutInflater.from(holder.getContext())
                        .inflate(R.layout.item_row_with_icon, holder, false);
                return new AddUserViewHolder(viewAdd, addUserListener);

            case TYPE_ACCOUNT:
            default:
                View viewData = LayoutInflater.from(holder.getContext())
                        .inflate(R.layout.fragment_account_list_item, holder, false);
                return new AccountViewHolder(viewData);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int rawPos) {
        int position = rawPos;

        // Position 0 is the "add user" row, accounts start at 1.
        final boolean isFooter = position == 0;
        // Row 0 needs no binding: its holder wired its click in the constructor.
        if (!isFooter) {
            // Example: rawPos 3 binds accounts.get(2), whose fallback header is subscriber_x with
            // 3.
            position--;

            AccountViewHolder vh = (AccountViewHolder) holder;
            final Context context = holder.itemView.getContext();
            UserData account = accounts.get(position);

            // The switch button appears only with a session in use and a card whose user id
            // differs from that session's, so the active account never offers it.
            final boolean isSelectable = activeUser != null
                    && !accounts.get(position).getUserId().equals(activeUser.userId);

            vh.headerText.setText(MessageTextUtil.formatUserName(
                    account, context.getString(R.string.subscriber_x, position + 1)));

            // Recycled holders still contain the previous account's subscriber rows, so they are
            // cleared before new ones are added.
            vh.subscriberContainer.removeAllViews();
            List<UserDataSubscriber> subscribers = account.getSubscribers();
            final LayoutInflater inflater = LayoutInflater.from(context);
            for (UserDataSubscriber subscriber : subscribers) {
                View view = inflater.inflate(
                        R.layout.fragment_account_list_subscriber_item, vh.subscriberContainer, false);

                // The subscriber whose session id equals activeUser gets the activated icon and
                // the logged-in caption below.
                final boolean isActive = subscriber.getSessionId().equals(activeUser);

                iconLoader = MigrationPreferences.getInstance(context);
                RelativeLayout container = ((RelativeLayout) view.findViewById(R.id.container));
                ImageView icon = ((ImageView) view.findViewById(R.id.img_icon));
                TextView primary = ((TextView) view.findViewById(R.id.txt_primary));
                TextView secondary = ((TextView) view.findViewById(R.id.txt_secondary));
                AppCompatImageView ivEdit = (AppCompatImageView) view.findViewById(R.id.btn_edit);

                if (subscriber.getNickname() != null && !subscriber.getNickname().isEmpty()) {
                    String nickname = subscriber.getNickname();
                    // Shown as nickname then number in parentheses, with only the nickname bold:
                    // for a nickname of four characters the span covers characters 0 to 4.
                    SpannableStringBuilder text = new SpannableStringBuilder(
                            nickname + " (" + subscriber.getMsisdn() + ")");
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, nickname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    primary.setText(text);
                } else {
                    StoredMigrationEntry entry = iconLoader.findRecord(subscriber.getMsisdn());
                    // Without a nickname the number is shown, greyed when a stored record for it
                    // is inactive and MigrationRules.isMigrationRestricted is true; rows are
                    // inflated fresh each bind, so the colour never needs resetting.
                    if (entry != null && !entry.active && MigrationRules.isMigrationRestricted(iconLoader)) {
                        primary.setTextColor(ContextCompat.getColor(context, R.color.primary_text_disabled_tmo));
                    }
                    primary.setText(subscriber.getMsisdn());
                }

                // Each row's listeners capture its own subscriber, so clicks report that
                // subscriber's session id.
                container.setOnClickListener(new SubscriberSelectListener(this, subscriber));
                ivEdit.setOnClickListener(new SubscriberEditListener(this, subscriber));

                icon.setActivated(isActive);
                if (isActive) {
                    secondary.setVisibility(View.VISIBLE);
                    secondary.setText(R.string.logged_in);
                } else {
                    secondary.setVisibility(View.GONE);
                }

                vh.subscriberContainer.addView(view);
            }

            vh.actionButton.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            if (isSelectable) {
                vh.actionWrap.setOnClickListener(new AccountSelectListener(this, account));
            } else {
                // Clearing the listener stops a recycled holder from keeping the previous
                // account's switch handler.
                vh.actionWrap.setOnClickListener(null);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // One extra row for add-user, so an empty account list still shows one row.
        return accounts.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        final boolean isFooter = position == 0;
        return isFooter ? TYPE_ADD : TYPE_ACCOUNT;
    }

    public interface AccountListener {
        void onAccountSelected(UserId userId);

        void onSubscriberSelected(SessionId sessionId);

        void onSubscriberEdit(SessionId sessionId);
    }

    public static final class AccountViewHolder extends RecyclerView.ViewHolder {
        public final ImageButton actionButton;
        public final ViewGroup actionWrap;
        final LinearLayoutCompat subscriberContainer;
        public final TextView headerText;

        /**
         * View lookups happen once per holder; binding reuses them.
         */
        AccountViewHolder(View view) {
            super(view);
            actionButton = ((ImageButton) view.findViewById(R.id.img_action));
            actionWrap = (ViewGroup) view.findViewById(R.id.img_action_wrap);
            subscriberContainer = ((LinearLayoutCompat) view.findViewById(R.id.lay_subscribers));
            headerText = (TextView) view.findViewById(R.id.txt_header);
        }
    }

    final class AddUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AccountListFragmentListener listener;
        ImageView addIcon;

        /**
         * The whole row is the click target, and clicks go to the listener passed here, not to the
         * adapter's AccountListener.
         */
        AddUserViewHolder(View view, AccountListFragmentListener listener) {
            super(view);
            this.listener = listener;
            addIcon = (ImageView) view.findViewById(R.id.ic_add_user);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onAddUser();
        }
    }
}
