/*
 * Shows a paged list of applications in a RecyclerView, with an optional extra loading row at the
 * end. The loading flag adds one progress row after the loaded items, and any position at or past
 * the loaded count is drawn as that row. New pages come in through addItems, which first removes
 * the loading row and then inserts the new range; clear resets everything. Each app row shows the
 * name, optionally the version and status, and an icon loaded with a shared Glide request. Row
 * clicks and popup menu choices go to the ItemListener with the adapter position.
 */
package com.solrafen.snappii.presentation.apps;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.mypreviewapp.R;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * One preconfigured Glide request builder, reused for every row's icon.
     */
    private final RequestBuilder<Drawable> glide;
    private boolean loading = false;
    private boolean showDetails = false;

    /**
     * Holds the loaded rows; getCount is the number loaded so far and getTotal is what
     * getTotalItemCount reports.
     */
    private Applications applications = new Applications();
    private ItemListener mItemListener;

    public interface ItemListener {
        void onItemClick(View view, int position);

        /**
         * loadType is the value chosen in AppViewHolder.onMenuItemClick.
         */
        void onVersionSelected(View view, int position, int loadType);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setOnItemClickListener(ItemListener listener) {
        mItemListener = listener;
    }

    public AppListAdapter(RequestBuilder<Drawable> glide) {
        this.glide = glide;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 10 apps loaded and loading on, positions 0 to 9 are items and position
        // 10 is the loading row.
        return position >= applications.getCount() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the loading one gets a full app row.
        if (viewType != VIEW_TYPE_LOADING) {
            View view = inflater.inflate(R.layout.applist_row_layout, parent, false);
            viewHolder = new AppViewHolder(view);
        } else {
            View progressView = inflater.inflate(R.layout.applist_row_progress_layout, parent, false);
            viewHolder = new ProgressViewHolder(progressView);
        }
        return viewHolder;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Returning true makes RecyclerView reuse a holder even when its view still has transient
        // state, such as a running animation, instead of discarding it.
        return true;
    }

    @Override
    public int getItemCount() {
        int result = applications == null
                ? 0
                : applications.getCount();
        // With 10 apps and loading on, the count is 11; the extra row is the progress footer.
        return loading ? result + 1 : result;
    }

    /**
     * The fragment compares this with getItemCount to decide whether another page can be
     * requested.
     */
    public int getTotalItemCount() {
        return applications.getTotal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows are bound; progress rows have no data.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                Application item = getItem(position);
                if (item != null) {
                    ((AppViewHolder) holder).bind(item, isShowDetails());
                    ((AppViewHolder) holder).setOnClickListener(mItemListener);
                    glide.load(item.getIcon()).into(((AppViewHolder) holder).imageView);
                }
        }
    }

    public Application getItem(int position) {
        return applications == null ? null : applications.getItem(position);
    }

    /**
     * Takes the count before any change, because that index is both the loading row's position and
     * the start of the inserted range. For example, with 10 apps plus the footer, row 10 is
     * removed and then 5 new apps are announced at positions 10 to 14.
     */
    public void addItems(ApplicationsResponse response) {
        int itemCount = applications.getCount();
        if (loading) {
            loading = false;
            notifyItemRemoved(itemCount);
        }
        // A response with no list still removes the footer, but nothing is added.
        if (response.getApplications() == null) {
            return;
        }
        applications.add(response);
        // The insert notice uses the response's size, so applications.add must grow the count by
        // exactly that many items.
        notifyItemRangeInserted(itemCount, response.getApplications().size());
    }

    public void clear() {
        if (applications != null) {
            applications.clear();
        }
        loading = false;
        // The whole list changes at once, so a full refresh is sent.
        notifyDataSetChanged();
    }

    public void showProgressView() {
        if (!loading) {
            loading = true;
            // The flag is set first, so getItemCount already includes the new row and minus one is
            // its position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeProgressView() {
        if (loading) {
            // The notice is sent before the flag is cleared, while getItemCount minus one still
            // points at the loading row.
            notifyItemRemoved(getItemCount() - 1);
            loading = false;
        }
    }

    /**
     * Handles both a tap on the row and a tap on the menu button in onClick, telling them apart by
     * view id.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
        private TextView textViewAppLabel;
        private TextView textViewAppVersion;
        private TextView textViewAppStatus;
        ImageView imageView;
        private ImageButton menuButton;
        private ItemListener mItemListener;

        public AppViewHolder(View view) {
            super(view);
            textViewAppLabel = view.findViewById(R.id.row_app_label);
            textViewAppVersion = view.findViewById(R.id.row_app_version);
            textViewAppStatus = view.findViewById(R.id.row_app_status);
            imageView = view.findViewById(R.id.row_app_icon);
            menuButton = view.findViewById(R.id.app_menu);
            view.setOnClickListener(this);

        }

        /**
         * Version and status are filled in and shown only when details are requested. Otherwise
         * both views are hidden.
         */
        public void bind(Application application, boolean appDetails) {
            textViewAppLabel.setText(application.getName());
            if (appDetails) {
                textViewAppVersion.setText(application.getVersion());
                textViewAppStatus.setText(application.getStatus());
                textViewAppVersion.setVisibility(View.VISIBLE);
                textViewAppStatus.setVisibility(View.VISIBLE);
            } else {
                textViewAppVersion.setVisibility(View.GONE);
                textViewAppStatus.setVisibility(View.GONE);
            }
            // The menu button shows only for apps with a production version. A reused holder keeps
            // its listener, but the button stays hidden for rows without one.
            boolean menuVisibility = application.hasProductionVersion();
            menuButton.setVisibility(menuVisibility ? View.VISIBLE : View.GONE);
            if (menuVisibility) {
                menuButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Menu button taps open the version popup; any other tap is a tap on the whole row.
            if (R.id.app_menu == v.getId()) {
                PopupMenu popupMenu = new PopupMenu(menuButton.getContext(), menuButton);
                popupMenu.inflate(R.menu.app_versions_menu);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            } else {
                if (mItemListener != null) {
                    // The position is read at click time, not bind time, so it reflects inserts
                    // and removals made after binding.
                    int position = getAdapterPosition();
                    mItemListener.onItemClick(v, position);
                }
            }
        }

        public void setOnClickListener(ItemListener mItemListener) {
            this.mItemListener = mItemListener;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // 0 loads the development version, 2 the production version
            int menuType = 0;
            int id = item.getItemId();
            // Any menu item other than development selects type 2.
            if (id != R.id.development_version) {
                menuType = 2;
            }
            if (mItemListener != null) {
                int position = getAdapterPosition();
                mItemListener.onVersionSelected(itemView, position, menuType);
            }
            // Returning true marks the menu click as handled.
            return true;
        }
    }

    /**
     * Holder for the loading footer; it needs no binding.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }


    public boolean isShowDetails() {
        return showDetails;
    }

    /**
     * Read on each bind; no change notice is sent here, so rows already on screen keep their old
     * layout until they are bound again.
     */
    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }
}
