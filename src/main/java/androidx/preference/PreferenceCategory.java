/*
 * Shows a heading for a group of preferences and, when z is set, arranges the visible children as
 * cards. The constructor runs the parent's initialisation and reads one styled boolean into c,
 * which later picks the heading's widget type. q binds a view holder: it collapses or sizes the
 * header container, shows or hides the divider, and fills the VListHeading title or tints a plain
 * title TextView. In card groups it then sizes the heading, and every bind ends with N and b(-1).
 * N rebuilds R0 from the eligible children of M0, gives each a card type, and copies spacing and
 * radius values into them.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.R;
import com.torviria.widget.listitem.VListHeading;

public class PreferenceCategory extends PreferenceGroup {
    /**
     * Heading minimum height: 38 dp in pixels on a pad device, 40 dp otherwise; q applies it to j
     * in card groups when the title is not empty.
     */
    public final int S0;

    public PreferenceCategory(Context context, AttributeSet attrs) {
        // Passes the library and platform preferenceCategoryStyle attributes to q2.a_2.F and uses
        // its result as defStyleAttr.
        this(context, attrs, q2.a_2.F(context,
                R$attr.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        S0 = VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 38 : 40);

        // Must go through super, because dispatching to this class's a would throw.
        super.a(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R$styleable.VPreference, defStyleAttr, 0);
        // vshowWidget defaults to false when absent; stored in c, it decides whether q uses widget
        // type 1 or types 4/2.
        final boolean flag = typedArray.getBoolean(R$styleable.VPreference_vshowWidget, false);

        c = flag;
        // The typed array is recycled after its single read and must not be used afterwards.
        typedArray.recycle();
    }

    // Initialization runs through the super implementation from the constructor.
    @Override
    public final void a(Context context, AttributeSet attrs, int defStyleAttr) {
        throw null;
    }

    @Override
    public final boolean F() {
        // True exactly when the parent's k is false, independent of this class's own k, which
        // always returns false.
        return !super.k();
    }

    @Override
    public final boolean k() {
        return false;
    }

    @Override
    public final void q(k0_2 holder) {
        super.q(holder);

        // True for a null or empty e0; it drives both the header collapse and the hiding of the
        // title below.
        boolean preferenceTitleEmpty = TextUtils.isEmpty(e0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            a1.e_2.n(holder.a);
        }

        if (VLogUtils.sIsDebugOn) {
            a0.d_2.s(new StringBuilder().append((Object) e0).append(" loadVivoListItem holder=").append(holder.a)
                    .append(",mShowDivider="), f, "vandroidxpreference_5.1.1.1_PreferenceCategory");
        }

        View divider = holder.a.findViewById(R$id.preference_divider);
        View title = holder.a.findViewById(R$id.preference_heading);

        // Cleanup category parent if it is empty.
        LinearLayout categoryParent = holder.a.findViewById(R$id.preference_category_content);
        if (categoryParent != null) {
            // Collapsing needs all four conditions: empty title, empty j() text, null g(), and C0
            // of 0. If any fails, the container keeps a 44 dp minimum height and 12 dp top
            // padding.
            if (preferenceTitleEmpty
                    && TextUtils.isEmpty(j())
                    && g() == null
                    && C0 == 0) {
                // Deactivate categoryParent if neither viewable nor required (for image & height).
                categoryParent.setMinimumHeight(0);
                // Only the top padding changes; left, right and bottom keep their current values.
                categoryParent.setPadding(categoryParent.getPaddingLeft(), 0,
                        categoryParent.getPaddingRight(), categoryParent.getPaddingBottom());

                // Clean-up empty header, see above.
                holder.a.setFocusable(false);
                holder.a.setFocusableInTouchMode(false);
                // The whole item view, not just the container, is made unfocusable and hidden from
                // accessibility, so an empty header can't be reached.
                holder.a.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                categoryParent.setMinimumHeight(VPixelUtils.dp2Px(44));
                categoryParent.setPadding(categoryParent.getPaddingLeft(), VPixelUtils.dp2Px(12),
                        categoryParent.getPaddingRight(), categoryParent.getPaddingBottom());
            }
        }

        if (divider != null) {
            // Divider visibility follows f: VISIBLE when true, GONE, taking no space, when false.
            divider.setVisibility(f ? View.VISIBLE : View.GONE);
            if (f) {
                if (VDeviceUtils.isPad()) {
                    // Divider margins on tablets
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    // 20 dp top and bottom and 30 dp side margins, written back with
                    // setLayoutParams so they take effect.
                    lp.topMargin = VPixelUtils.dp2Px(20);
                    lp.bottomMargin = VPixelUtils.dp2Px(20);
                    lp.leftMargin = VPixelUtils.dp2Px(30);
                    lp.rightMargin = VPixelUtils.dp2Px(30);

                    divider.setLayoutParams(lp);
                }
                // Runs after the pad margins, so a device matching both checks ends with 0 side
                // margins but keeps the 20 dp vertical ones.
                if (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(X) < 6.0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    lp.leftMargin = VPixelUtils.dp2Px(0);
                    lp.rightMargin = VPixelUtils.dp2Px(0);

                    divider.setLayoutParams(lp);
                }
            }
            // Focus and accessibility are switched off on the divider whether or not it is shown.
            divider.setFocusable(false);
            divider.setFocusableInTouchMode(false);
            divider.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        if (title instanceof VListHeading) {
            VListHeading titleVlist = (VListHeading) title;
            // Kept in j so the card-group sizing later in q can reach the heading.
            this.j = titleVlist;

            // Hidden only when the title and j() text are empty and both g and c are false; g also
            // drives the loading indicator below.
            if (preferenceTitleEmpty && !g && TextUtils.isEmpty(j()) && !c) {
                this.j.setFocusable(false);
                this.j.setFocusableInTouchMode(false);
                this.j.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                titleVlist.setVisibility(View.GONE);
            } else {
                titleVlist.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    a1.e_2.u(this.j);
                }
            }

            titleVlist.setTitle(e0);
            titleVlist.setLoadingVisible(g);
            titleVlist.setSummary(j());
            // With c set, an existing view e is reused as type 4, a layout id in C0 is inflated as
            // type 4, and a C0 of 0 gives type 2; without c the type is 1.
            if (c) {
                if (this.e != null) {
                    titleVlist.setWidgetType(4, this.e);
                } else {
                    if (C0 != 0) {
                        // Inflate the widget layout only when it changed.
                        if (m != C0) {
                            // m records the last inflated id, so if C0 already equals m this bind
                            // neither inflates nor sets a widget type.
                            m = C0;
                            titleVlist.setWidgetType(
                                    4, this.e = LayoutInflater.from(X).inflate(m, null));
                        }
                    } else {
                        titleVlist.setWidgetType(2);
                    }
                }
            } else {
                titleVlist.setWidgetType(1);
            }
            // l is applied through c(l) only when it is not -1.
            if (l != -1) {
                c(l);
            }
            // Under the global theme, the title colour is replaced by one resolved through
            // getGlobalIdentifier; skipped when the heading has no title view.
            if (VGlobalThemeUtils.isApplyGlobalTheme(X) && titleVlist.getTitleView() != null) {
                titleVlist.getTitleView().setTextColor(VResUtils.getColor(X,
                        VGlobalThemeUtils.getGlobalIdentifier(X, R.color.torviria_vlistitem_heading_title_color_rom13_0,
                                true, "vigour_preference_summary_ex_text_color", "color", "vivo")));
            }
        } else {
            // Without a VListHeading, the plain title TextView, if present, goes to the system
            // colour helper wrapped in s0_2.
            TextView titleTextView = (TextView) holder.s(android.R.id.title);
            if (titleTextView != null) {
                VThemeIconUtils.setSystemColorOS4(X, VThemeIconUtils.getFollowSystemColor(),
                        new s0_2(titleTextView, X));
            }
        }

        // In card groups the divider is always hidden, whatever f is. The heading j then gets
        // fixed height B with no top margin for an empty title, or wrap-content with top margin C
        // and minimum S0 otherwise.
        if (z) {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(e0) && j != null) {
                j.setVisibility(View.VISIBLE);
                j.setMinimumHeight(B);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) j.getLayoutParams();
                lp.height = B;
                lp.topMargin = 0;
                j.setLayoutParams(lp);
            } else if (!TextUtils.isEmpty(e0) && j != null) {
                j.setMinimumHeight(S0);
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) j.getLayoutParams();
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.topMargin = C;
                j.setLayoutParams(lp);
            } else if (j != null) {
                j.setMinimumHeight(S0);
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) j.getLayoutParams();
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.topMargin = 0;
                j.setLayoutParams(lp);
            }
            if (j != null) {
                // Start and end margin is 10 dp on pad devices and 4 dp otherwise.
                j.setMarginStartAndEnd(VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 10 : 4));
            }
        }

        // Card types are recomputed at the end of every bind, after the heading has been laid out.
        N();

        b(-1);
    }

    @Override
    public final void N() {
        // Non-card categories return before R0 is touched, so their previous list stays as it was.
        if (!z) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vandroidxpreference_5.1.1.1_PreferenceCategory", e0 + " initCardStyle fail : is not cardGroup");
            }
            return;
        }

        // R0 is cleared and refilled under this object's monitor, keeping M0 order and listing a
        // child only if its t0 is true and its L is false.
        synchronized (this) {
            if (R0 != null) {
                R0.clear();
            }

            for (int i = 0; i < M0.size(); i++) {
                Preference preference = (Preference) M0.get(i);
                if (preference.t0 && !preference.L) {
                    R0.add(preference);
                }
            }
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vandroidxpreference_5.1.1.1_PreferenceCategory", e0 + " initCardStyle isCardGroup:" + z + ",count="
                    + M0.size() + ",visibleCount=" + R0.size()
                    + ",mListContentSAEMargin=" + k
                    + ",mCardRadius=" + H);
        }

        int size;
        M();
        // Any exception while assigning types is swallowed, so the copy loop below still runs.
        try {
            // No types are assigned when R0 is empty or K is true; returning here also skips the
            // copy loop.
            if (R0.size() == 0 || !z || K) {
                return;
            }
            // Card types: 1 single, 2 first, 3 last, 4 middle.
            if (R0.size() == 1) {
                L(0).b(1);
            } else if (R0.size() == 2) {
                L(0).b(2);
                L(1).b(3);
            } else {
                // Four visible entries get types 2, 4, 4, 3: first, two middles, last.
                L(0).b(2);
                int i = 1;
                while (i < R0.size() - 1) {
                    L(i).b(4);
                    i++;
                }
                L(R0.size() - 1).b(3);
                // The per-card log sits only in this branch, so groups of one or two cards log
                // nothing here.
                if (VLogUtils.sIsDebugOn) {
                    size = R0.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        VLogUtils.d("vandroidxpreference_5.1.1.1_PreferenceCategory", L(i2).e0 + " getCardType:"
                                + L(i2).A + ",order=" + d0);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Copy the card layout values to each visible preference.
        for (int j = 0; j < R0.size(); j++) {
            u0_2 preference = L(j);
            // Null entries from L are skipped.
            if (preference != null) {
                // k is always copied and G only when the static c0_2.k is set; H fills both H and
                // I, and r and s only when nonzero, so a zero leaves the child's own value.
                preference.k = k;
                if (c0_2.k) {
                    preference.G = G;
                }
                preference.H = H;
                preference.I = H;
                if (r != 0) {
                    preference.r = r;
                }
                if (s != 0) {
                    preference.s = s;
                }
            }
        }
    }
}
