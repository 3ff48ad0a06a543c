/*
 * Parses a StateSet XML block into ConstraintState entries keyed by state id, attaching each
 * Variant to the State that precedes it, and later picks a constraint id for a requested state.
 * The constructor first reads defaultState, then walks the pull parser from its current event
 * until the StateSet end tag or the end of the document. resolveState checks the variants of the
 * chosen state in their parsed order.
 */
package app.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.util.Xml;

import androidx.constraintlayout.widget.R$styleable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ConstraintStates {
    public int defaultState = -1;
    /**
     * Keyed by stateId; a State with a repeated id replaces the earlier one.
     */
    public final SparseArray states = new SparseArray();

    public ConstraintStates(Context context, XmlResourceParser parser) {
        new SparseArray();
        ConstraintState stateSet = null;
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R$styleable.StateSet);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R$styleable.StateSet_defaultState) {
                this.defaultState = a.getResourceId(attr, this.defaultState);
            }
        }
        a.recycle();
        try {
            // Event codes follow XmlPullParser: 0 start document, 1 end document, 2 start tag, 3
            // end tag.
            int eventType = parser.getEventType();
            while (true) {
                if (eventType == 1) {
                    break;
                }
                switch (eventType) {
                    case 0:
                        parser.getName();
                        break;
                    case 2:
                        String tagName = parser.getName();
                        switch (tagName) {
                            case "State":
                                stateSet = new ConstraintState(context, parser);
                                this.states.put(stateSet.stateId, stateSet);
                                break;
                            case "Variant":
                                // A Variant seen before any State is still parsed but then
                                // dropped, since stateSet is null.
                                ConstraintVariant variant = new ConstraintVariant(context, parser);
                                if (stateSet != null) {
                                    stateSet.variants.add(variant);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // Returning here skips parser.next(), so the parser is left on the
                        // StateSet end tag and the caller continues after this block.
                        if ("StateSet".equals(parser.getName())) {
                            return;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Width and height are fixed at -1, so a variant with any width or height lower bound above -1
     * never matches. For example, one with only heightLessThan 500 matches, and one with
     * widthMoreThan 100 does not.
     */
    public final int resolveState(int screenHeight) {
        float width = -1;
        float height = -1;
        if (-1 == screenHeight) {
            // With -1 the first state in key order is taken, and if none of its variants matches,
            // -1 is returned rather than its layoutId; for any other id the state's layoutId is
            // the fallback.
            ConstraintState state = screenHeight == -1 ? (ConstraintState) this.states.valueAt(0) : (ConstraintState) this.states.get(screenHeight);
            if (state != null) {
                for (int i = 0; i < state.variants.size(); i++) {
                    if (((ConstraintVariant) state.variants.get(i)).matches(width, height)) {
                        return ((ConstraintVariant) state.variants.get(i)).constraintsId;
                    }
                }
                return -1;
            }
        } else {
            ConstraintState state = (ConstraintState) this.states.get(screenHeight);
            if (state != null) {
                for (int i2 = 0; i2 < state.variants.size(); i2++) {
                    if (((ConstraintVariant) state.variants.get(i2)).matches(width, height)) {
                        return ((ConstraintVariant) state.variants.get(i2)).constraintsId;
                    }
                }
                return state.layoutId;
            }
        }
        return -1;
    }
}
