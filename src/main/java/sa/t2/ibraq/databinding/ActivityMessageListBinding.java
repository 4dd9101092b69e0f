/*
 * Holds typed references to every control of the message list screen: app bar, toolbar and search
 * bar, message `RecyclerView`, input and attachment areas, emoji and recording views, and call
 * widgets. `inflate` loads the layout unattached, optionally adds it to a parent, and then passes
 * the root to `bind`. `bind` looks each view up by id in a fixed order, with one nested null check
 * per lookup. The id of the first view not found is kept in a local `int` and reported through a
 * `NullPointerException`, so a returned instance has every field non-null.
 */
package sa.t2.ibraq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.emojiview.view.AXEmojiPopupLayout;
import com.andremion.counterfab.CounterFab;
import com.google.android.material.appbar.AppBarLayout;

import sa.t2.ibraq.R;
import sa.t2.ibraq.ui.views.AudioRecordView;
import sa.t2.ibraq.ui.views.ConferenceCallWidget;
import sa.t2.ibraq.ui.voip.VectorPendingCallView;

/**
 * Instances come only from `bind`, since the constructor is private. All fields are final, so the
 * references never change after construction.
 */
public final class ActivityMessageListBinding implements ViewBinding {
    /**
     * Returned by `getRoot`. `bind` passes the same object here and to `rootView`, so the two
     * fields always point at one view.
     */
    private final ConstraintLayout rootView_;
    public final AppBarLayout appBarLayout;
    public final LinearLayout bottomlayout;
    public final ImageView btnBack;
    public final ImageView btnBackCancel;
    public final ImageView btnOption;
    public final ImageView btnVideoCall;
    public final ImageView btnVoiceCall;
    /**
     * Like `pendingCallView` and `recordingView`, this field is typed to a view class from the
     * app's own ui packages. `bind` casts to that class, so the layout must declare that type or a
     * subclass of it, or the cast throws `ClassCastException`.
     */
    public final ConferenceCallWidget confCallWidget;
    public final AppCompatTextView datePopup;
    public final CounterFab fabScrollDown;
    /**
     * A ConstraintLayout `Group` draws nothing itself; it refers to other views by id, so changing
     * its visibility affects those views together.
     */
    public final Group groupBack;
    public final AppCompatImageView imgProfile;
    public final AXEmojiPopupLayout layoutEmoji;
    public final LinearLayout layoutUserInfo;
    public final LinearLayout listOfAttachment;
    public final RecyclerView listOfMessage;
    public final ConstraintLayout messageEditLayout;
    public final ProgressBar paginationProgress;
    public final VectorPendingCallView pendingCallView;
    public final AudioRecordView recordingView;
    /**
     * The same root view as `rootView_`, exposed publicly and typed as `ConstraintLayout`.
     */
    public final ConstraintLayout rootView;
    public final ImageView searchBtnBack;
    public final ImageView searchDownBtn;
    public final EditText searchEditText;
    public final ConstraintLayout searchToolbar;
    public final ImageView searchUpBtn;
    public final ConstraintLayout toolbar;
    public final TextView txtViewMsgSelectCounter;
    public final TextView txtViewNickName;
    public final AppCompatTextView txtViewNotAllowed;
    public final AppCompatTextView txtViewStatus;
    /**
     * Typed as plain `View`, and `bind` stores it without a cast. Whatever view carries id
     * `view_profile` therefore satisfies this field.
     */
    public final View viewProfile;

    /**
     * The parameter order must match the argument order in `bind`. Many parameters share a type
     * (seven `ImageView` and five `ConstraintLayout`), so swapping two of them would still compile
     * but bind the wrong views.
     */
    private ActivityMessageListBinding(ConstraintLayout rootView_, AppBarLayout appBarLayout, LinearLayout bottomlayout, ImageView btnBack, ImageView btnBackCancel, ImageView btnOption, ImageView btnVideoCall, ImageView btnVoiceCall, ConferenceCallWidget confCallWidget, AppCompatTextView datePopup, CounterFab fabScrollDown, Group groupBack, AppCompatImageView imgProfile, AXEmojiPopupLayout layoutEmoji, LinearLayout layoutUserInfo, LinearLayout listOfAttachment, RecyclerView listOfMessage, ConstraintLayout messageEditLayout, ProgressBar paginationProgress, VectorPendingCallView pendingCallView, AudioRecordView recordingView, ConstraintLayout rootView, ImageView searchBtnBack, ImageView searchDownBtn, EditText searchEditText, ConstraintLayout searchToolbar, ImageView searchUpBtn, ConstraintLayout toolbar, TextView txtViewMsgSelectCounter, TextView txtViewNickName, AppCompatTextView txtViewNotAllowed, AppCompatTextView txtViewStatus, View viewProfile) {
        this.rootView_ = rootView_;
        this.appBarLayout = appBarLayout;
        this.bottomlayout = bottomlayout;
        this.btnBack = btnBack;
        this.btnBackCancel = btnBackCancel;
        this.btnOption = btnOption;
        this.btnVideoCall = btnVideoCall;
        this.btnVoiceCall = btnVoiceCall;
        this.confCallWidget = confCallWidget;
        this.datePopup = datePopup;
        this.fabScrollDown = fabScrollDown;
        this.groupBack = groupBack;
        this.imgProfile = imgProfile;
        this.layoutEmoji = layoutEmoji;
        this.layoutUserInfo = layoutUserInfo;
        this.listOfAttachment = listOfAttachment;
        this.listOfMessage = listOfMessage;
        this.messageEditLayout = messageEditLayout;
        this.paginationProgress = paginationProgress;
        this.pendingCallView = pendingCallView;
        this.recordingView = recordingView;
        this.rootView = rootView;
        this.searchBtnBack = searchBtnBack;
        this.searchDownBtn = searchDownBtn;
        this.searchEditText = searchEditText;
        this.searchToolbar = searchToolbar;
        this.searchUpBtn = searchUpBtn;
        this.toolbar = toolbar;
        this.txtViewMsgSelectCounter = txtViewMsgSelectCounter;
        this.txtViewNickName = txtViewNickName;
        this.txtViewNotAllowed = txtViewNotAllowed;
        this.txtViewStatus = txtViewStatus;
        this.viewProfile = viewProfile;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        // Returns `rootView_`, which is the view that was passed to `bind`.
        return this.rootView_;
    }

    public static ActivityMessageListBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent, the root's `layout_` attributes have no parent to be resolved
        // against, and the tree is left unattached.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMessageListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflation never attaches here; the optional attach happens in the next step, so `bind`
        // always receives the inflated root itself rather than the parent.
        View viewInflate = layoutInflater.inflate(R.layout.activity_message_list, viewGroup, false);
        // The view is added before `bind` runs. If `bind` then throws for a missing view, the
        // inflated tree stays in `viewGroup`. Passing `z` as true with a null `viewGroup` fails at
        // `addView`.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * Lookups run strictly in the nesting order below, and a failed check skips all later ones.
     * When several ids are missing, only the outermost one is reported.
     */
    public static ActivityMessageListBinding bind(View view) {
        // Preset because the `bottomlayout` check has no else branch. For example, if
        // `app_bar_layout` is found but `bottomlayout` is not, the inner block is skipped and
        // control reaches the throw with `i` still equal to `R.id.bottomlayout`.
        int i = R.id.bottomlayout;
        // `findViewById` searches the given view and all its descendants and returns the first
        // match. If the layout repeats an id, the first view found in that search is the one
        // bound.
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            // Read as a `LinearLayout`, the same type as `layoutUserInfo` and `listOfAttachment`.
            // A layout that declares any of these with another view type throws
            // `ClassCastException` rather than a `NullPointerException`.
            LinearLayout bottomlayout = (LinearLayout) view.findViewById(R.id.bottomlayout);
            if (bottomlayout != null) {
                ImageView btnBack = (ImageView) view.findViewById(R.id.btnBack);
                if (btnBack != null) {
                    ImageView btnBackCancel = (ImageView) view.findViewById(R.id.btnBackCancel);
                    if (btnBackCancel != null) {
                        ImageView btnOption = (ImageView) view.findViewById(R.id.btnOption);
                        if (btnOption != null) {
                            ImageView btnVideoCall = (ImageView) view.findViewById(R.id.btnVideoCall);
                            if (btnVideoCall != null) {
                                ImageView btnVoiceCall = (ImageView) view.findViewById(R.id.btnVoiceCall);
                                if (btnVoiceCall != null) {
                                    // The cast to the widget class happens at lookup. A view with
                                    // this id but of an unrelated type fails here, before any
                                    // later id is checked.
                                    ConferenceCallWidget confCallWidget = (ConferenceCallWidget) view.findViewById(R.id.conf_call_widget);
                                    if (confCallWidget != null) {
                                        AppCompatTextView datePopup = (AppCompatTextView) view.findViewById(R.id.datePopup);
                                        if (datePopup != null) {
                                            CounterFab fabScrollDown = (CounterFab) view.findViewById(R.id.fabScrollDown);
                                            if (fabScrollDown != null) {
                                                Group groupBack = (Group) view.findViewById(R.id.groupBack);
                                                if (groupBack != null) {
                                                    AppCompatImageView imgProfile = (AppCompatImageView) view.findViewById(R.id.img_profile);
                                                    if (imgProfile != null) {
                                                        // The emoji popup container comes from the emojiview
                                                        // library and is cast like every other typed lookup.
                                                        AXEmojiPopupLayout layoutEmoji = (AXEmojiPopupLayout) view.findViewById(R.id.layout_emoji);
                                                        if (layoutEmoji != null) {
                                                            LinearLayout layoutUserInfo = (LinearLayout) view.findViewById(R.id.layoutUserInfo);
                                                            if (layoutUserInfo != null) {
                                                                LinearLayout listOfAttachment = (LinearLayout) view.findViewById(R.id.listOfAttachment);
                                                                if (listOfAttachment != null) {
                                                                    // The message list itself. Its adapter and layout
                                                                    // manager are not set here, so the caller must
                                                                    // configure them before the list shows anything.
                                                                    RecyclerView listOfMessage = (RecyclerView) view.findViewById(R.id.listOfMessage);
                                                                    if (listOfMessage != null) {
                                                                        ConstraintLayout messageEditLayout = (ConstraintLayout) view.findViewById(R.id.messageEditLayout);
                                                                        if (messageEditLayout != null) {
                                                                            ProgressBar paginationProgress = (ProgressBar) view.findViewById(R.id.paginationProgress);
                                                                            if (paginationProgress != null) {
                                                                                VectorPendingCallView pendingCallView = (VectorPendingCallView) view.findViewById(R.id.pendingCallView);
                                                                                if (pendingCallView != null) {
                                                                                    AudioRecordView recordingView = (AudioRecordView) view.findViewById(R.id.recordingView);
                                                                                    if (recordingView != null) {
                                                                                        // This root cast sits after twenty successful
                                                                                        // lookups. When the root is not a
                                                                                        // `ConstraintLayout`, `ClassCastException` arises
                                                                                        // only if those twenty views exist; an earlier
                                                                                        // missing view gives a `NullPointerException`
                                                                                        // instead.
                                                                                        ConstraintLayout rootView = (ConstraintLayout) view;
                                                                                        ImageView searchBtnBack = (ImageView) view.findViewById(R.id.search_btn_back);
                                                                                        if (searchBtnBack != null) {
                                                                                            ImageView searchDownBtn = (ImageView) view.findViewById(R.id.search_down_btn);
                                                                                            if (searchDownBtn != null) {
                                                                                                EditText searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
                                                                                                if (searchEditText != null) {
                                                                                                    ConstraintLayout searchToolbar = (ConstraintLayout) view.findViewById(R.id.search_toolbar);
                                                                                                    if (searchToolbar != null) {
                                                                                                        ImageView searchUpBtn = (ImageView) view.findViewById(R.id.search_up_btn);
                                                                                                        if (searchUpBtn != null) {
                                                                                                            // Both `toolbar` and `searchToolbar` are
                                                                                                            // `ConstraintLayout` children found by separate ids,
                                                                                                            // so the layout must define the two as distinct
                                                                                                            // views.
                                                                                                            ConstraintLayout toolbar = (ConstraintLayout) view.findViewById(R.id.toolbar);
                                                                                                            if (toolbar != null) {
                                                                                                                TextView txtViewMsgSelectCounter = (TextView) view.findViewById(R.id.txtViewMsgSelectCounter);
                                                                                                                if (txtViewMsgSelectCounter != null) {
                                                                                                                    TextView txtViewNickName = (TextView) view.findViewById(R.id.txtViewNickName);
                                                                                                                    if (txtViewNickName != null) {
                                                                                                                        AppCompatTextView txtViewNotAllowed = (AppCompatTextView) view.findViewById(R.id.txtViewNotAllowed);
                                                                                                                        if (txtViewNotAllowed != null) {
                                                                                                                            AppCompatTextView txtViewStatus = (AppCompatTextView) view.findViewById(R.id.txtViewStatus);
                                                                                                                            if (txtViewStatus != null) {
                                                                                                                                // No cast is applied here, unlike every other
                                                                                                                                // lookup, so only the absence of `view_profile` can
                                                                                                                                // make this step fail.
                                                                                                                                View viewProfile = view.findViewById(R.id.view_profile);
                                                                                                                                if (viewProfile != null) {
                                                                                                                                    // Every local is non-null at this point. `rootView`
                                                                                                                                    // appears twice, filling both the private root field
                                                                                                                                    // and the public `rootView` field with the same
                                                                                                                                    // view.
                                                                                                                                    return new ActivityMessageListBinding(rootView, appBarLayout, bottomlayout, btnBack, btnBackCancel, btnOption, btnVideoCall, btnVoiceCall, confCallWidget, datePopup, fabScrollDown, groupBack, imgProfile, layoutEmoji, layoutUserInfo, listOfAttachment, listOfMessage, messageEditLayout, paginationProgress, pendingCallView, recordingView, rootView, searchBtnBack, searchDownBtn, searchEditText, searchToolbar, searchUpBtn, toolbar, txtViewMsgSelectCounter, txtViewNickName, txtViewNotAllowed, txtViewStatus, viewProfile);
                                                                                                                                }
                                                                                                                                // Reached only when every earlier lookup succeeded
                                                                                                                                // and `view_profile` alone is missing. Control then
                                                                                                                                // falls out of all enclosing blocks straight to the
                                                                                                                                // throw.
                                                                                                                                i = R.id.view_profile;
                                                                                                                            } else {
                                                                                                                                // Each else branch records the id whose lookup just
                                                                                                                                // failed, and no further lookups run. If
                                                                                                                                // `txtViewStatus` and `view_profile` were both
                                                                                                                                // absent, the message would name `txtViewStatus`.
                                                                                                                                i = R.id.txtViewStatus;
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            i = R.id.txtViewNotAllowed;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        i = R.id.txtViewNickName;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    i = R.id.txtViewMsgSelectCounter;
                                                                                                                }
                                                                                                            } else {
                                                                                                                i = R.id.toolbar;
                                                                                                            }
                                                                                                        } else {
                                                                                                            i = R.id.search_up_btn;
                                                                                                        }
                                                                                                    } else {
                                                                                                        i = R.id.search_toolbar;
                                                                                                    }
                                                                                                } else {
                                                                                                    i = R.id.search_edit_text;
                                                                                                }
                                                                                            } else {
                                                                                                i = R.id.search_down_btn;
                                                                                            }
                                                                                        } else {
                                                                                            i = R.id.search_btn_back;
                                                                                        }
                                                                                    } else {
                                                                                        // Recording the id here means a layout lacking
                                                                                        // `recordingView` never reaches the root cast or the
                                                                                        // search bar lookups.
                                                                                        i = R.id.recordingView;
                                                                                    }
                                                                                } else {
                                                                                    i = R.id.pendingCallView;
                                                                                }
                                                                            } else {
                                                                                i = R.id.paginationProgress;
                                                                            }
                                                                        } else {
                                                                            i = R.id.messageEditLayout;
                                                                        }
                                                                    } else {
                                                                        i = R.id.listOfMessage;
                                                                    }
                                                                } else {
                                                                    i = R.id.listOfAttachment;
                                                                }
                                                            } else {
                                                                i = R.id.layoutUserInfo;
                                                            }
                                                        } else {
                                                            // The same pattern continues outward: the deeper the
                                                            // failing check, the more views have already been
                                                            // confirmed present.
                                                            i = R.id.layout_emoji;
                                                        }
                                                    } else {
                                                        i = R.id.img_profile;
                                                    }
                                                } else {
                                                    i = R.id.groupBack;
                                                }
                                            } else {
                                                i = R.id.fabScrollDown;
                                            }
                                        } else {
                                            i = R.id.datePopup;
                                        }
                                    } else {
                                        // Hit when every view before `conf_call_widget` exists but
                                        // that id does not, so the first seven lookups have
                                        // succeeded.
                                        i = R.id.conf_call_widget;
                                    }
                                } else {
                                    i = R.id.btnVoiceCall;
                                }
                            } else {
                                i = R.id.btnVideoCall;
                            }
                        } else {
                            i = R.id.btnOption;
                        }
                    } else {
                        i = R.id.btnBackCancel;
                    }
                } else {
                    i = R.id.btnBack;
                }
            }
        } else {
            // The outermost failure. When the app bar is missing, no other view is looked up at
            // all.
            i = R.id.app_bar_layout;
        }
        // `getResourceName` turns the int id into the `package:type/entry` form, for example
        // `<package>:id/btnBack`. It throws `Resources.NotFoundException` if the id is not a known
        // resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
