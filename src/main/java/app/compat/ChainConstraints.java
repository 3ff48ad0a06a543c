/*
 * Turns each horizontal or vertical chain of a widget container into solver equations. Each chain
 * is first walked once from its first widget, following end anchors whose target widget points its
 * own begin anchor back. The walk records the chain's length, first and last visible widgets,
 * match-constraint widgets and weight totals, and links the widgets through nextChainWidget; the
 * defined flag stops later calls from walking again. Then, for each chain whose first widget is in
 * the given list (or for every chain when the list is null), it links begin anchors, bounds a
 * wrap-content container, ties match-constraint sizes by weight, and centres the visible widgets
 * by the head's chain style: packed, spread or spread inside.
 */
package app.compat;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import constraint.Anchor;
import constraint.Chain;
import constraint.Widget;
import constraint.WidgetContainer;

import java.util.ArrayList;

import solver.EquationSystem;
import solver.Row;
import solver.Variable;

/**
 * CompatUtils.applyChainConstraints as the first commit has it, moved here and kept out of the
 * build: it copies ConstraintLayout's Chain.applyChainConstraints and needs ChainHead,
 * ConstraintWidget and ConstraintWidgetContainer members that constraintlayout-core does not make
 * public (mNextChainWidget, the chain counts and weight flags, the chain arrays). The public
 * equivalent is androidx.constraintlayout.core.widgets.Chain.applyChainConstraints. Nothing calls
 * it.
 */
final class ChainConstraints {
    /**
     * orientation 0 takes the container's horizontal chains and anchor pair 0/1; any other value
     * takes the vertical chains and pair 2/3. offset is the index of the begin anchor and offset +
     * 1 the end anchor. Only the first chainsSize entries of the chain array are read.
     */
    public static void applyChainConstraints(WidgetContainer container, EquationSystem system, ArrayList<Widget> widgets, int orientation) {
        int offset;
        int chainsSize;
        Chain[] chainsArray;
        if (orientation == 0) {
            chainsSize = container.horizontalChainsSize;
            chainsArray = container.horizontalChainsArray;
            offset = 0;
        } else {
            chainsSize = container.verticalChainsSize;
            chainsArray = container.verticalChainsArray;
            offset = 2;
        }
        for (int chainIndex = 0; chainIndex < chainsSize; chainIndex++) {
            Chain chain = chainsArray[chainIndex];
            boolean defined = chain.defined;
            ConstraintWidget.DimensionBehaviour matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
            Widget first = chain.first;
            // The walk runs only while the chain is not yet defined, so the counters it increments
            // (widgetsCount, widgetsMatchCount, totalWeight) are filled once and a second call
            // does not add to them again.
            if (!defined) {
                int chainOrientation = chain.orientation;
                // chain.orientation picks the begin anchor at index 0 or 2 for this walk, the same
                // layout that offset uses further down.
                int anchorOffset = chainOrientation * 2;
                Widget widget = first;
                Widget previous = widget;
                boolean done = false;
                while (!done) {
                    chain.widgetsCount++;
                    // Both links are cleared before they are set again, so each widget's
                    // successors come only from this walk.
                    widget.nextChainWidget[chainOrientation] = null;
                    widget.nextMatchConstraintsWidget[chainOrientation] = null;
                    int visibility = widget.visibility;
                    Anchor[] anchors = widget.listAnchors;
                    // Widgets whose visibility is 8 still count in widgetsCount, but they never
                    // become first or last visible and are not counted as match-constraint
                    // widgets.
                    if (visibility != 8) {
                        widget.getLength(chainOrientation);
                        anchors[anchorOffset].getMargin();
                        int endOffset = anchorOffset + 1;
                        anchors[endOffset].getMargin();
                        anchors[anchorOffset].getMargin();
                        anchors[endOffset].getMargin();
                        if (chain.firstVisibleWidget == null) {
                            chain.firstVisibleWidget = widget;
                        }
                        chain.lastVisibleWidget = widget;
                        ConstraintWidget.DimensionBehaviour behaviour = widget.listDimensionBehaviors[chainOrientation];
                        if (behaviour == matchConstraint) {
                            // Match defaults 0, 3 and 2 count toward widgetsMatchCount, but only
                            // positive weights add to totalWeight, so a chain with weights 1, 2
                            // and -1 totals 3.
                            int matchDefault = widget.resolvedMatchConstraintDefault[chainOrientation];
                            if (matchDefault == 0 || matchDefault == 3 || matchDefault == 2) {
                                chain.widgetsMatchCount++;
                                float weight = widget.weight[chainOrientation];
                                if (weight > 0.0f) {
                                    chain.totalWeight += weight;
                                }
                                // Only match defaults 0 and 3 join the weighted list. A negative
                                // weight marks the chain as having undefined weights, and zero or
                                // positive marks defined ones; a chain with both kinds becomes
                                // hasComplexMatchWeights.
                                if (widget.visibility != 8 && behaviour == matchConstraint && (matchDefault == 0 || matchDefault == 3)) {
                                    if (weight < 0.0f) {
                                        chain.hasUndefinedWeights = true;
                                    } else {
                                        chain.hasDefinedWeights = true;
                                    }
                                    if (chain.weightedMatchConstraintsWidgets == null) {
                                        chain.weightedMatchConstraintsWidgets = new ArrayList<>();
                                    }
                                    chain.weightedMatchConstraintsWidgets.add(widget);
                                }
                                // Match-constraint widgets are also linked in order through
                                // nextMatchConstraintsWidget, from firstMatchConstraintWidget to
                                // lastMatchConstraintWidget.
                                if (chain.firstMatchConstraintWidget == null) {
                                    chain.firstMatchConstraintWidget = widget;
                                }
                                Widget lastMatch = chain.lastMatchConstraintWidget;
                                if (lastMatch != null) {
                                    lastMatch.nextMatchConstraintsWidget[chainOrientation] = widget;
                                }
                                chain.lastMatchConstraintWidget = widget;
                            }
                            if (chainOrientation == 0) {
                                if (widget.matchConstraintDefaultWidth == 0 && widget.matchConstraintMinWidth == 0) {
                                    int maxWidth = widget.matchConstraintMaxWidth;
                                }
                            } else if (widget.matchConstraintDefaultHeight == 0 && widget.matchConstraintMinHeight == 0) {
                                int maxHeight = widget.matchConstraintMaxHeight;
                            }
                        }
                    }
                    // On the first pass previous is the widget itself, so no self-link is made;
                    // after that each widget points to its successor, gone widgets included.
                    if (previous != widget) {
                        previous.nextChainWidget[chainOrientation] = widget;
                    }
                    // A successor counts only when the link goes both ways: this widget's end
                    // anchor targets widget B, and B's begin anchor targets this widget. A one-way
                    // link or a missing target ends the chain.
                    Anchor endTarget = anchors[anchorOffset + 1].target;
                    Widget next;
                    if (endTarget != null) {
                        next = endTarget.owner;
                        Anchor nextBeginTarget = next.listAnchors[anchorOffset].target;
                        if (nextBeginTarget == null || nextBeginTarget.owner != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    // At the end the loop leaves widget on the chain's last member, which becomes
                    // chain.last.
                    if (next == null) {
                        next = widget;
                        done = true;
                    }
                    previous = widget;
                    widget = next;
                }
                Widget firstVisible = chain.firstVisibleWidget;
                if (firstVisible != null) {
                    firstVisible.listAnchors[anchorOffset].getMargin();
                }
                Widget lastVisible = chain.lastVisibleWidget;
                if (lastVisible != null) {
                    anchorOffset++;
                    lastVisible.listAnchors[anchorOffset].getMargin();
                }
                chain.last = widget;
                // For a horizontal chain in right-to-left layout the head is the last widget;
                // otherwise it is the first. The head supplies the chain style and the bias used
                // later.
                if (chainOrientation == 0 && chain.isRtl) {
                    chain.head = widget;
                } else {
                    chain.head = first;
                }
                chain.hasComplexMatchWeights = chain.hasDefinedWeights && chain.hasUndefinedWeights;
            }
            // defined is set whether or not the walk ran. The constraints below are added only
            // when the list is null or holds the chain's first widget.
            chain.defined = true;
            if (widgets == null || widgets.contains(first)) {
                Widget last = chain.last;
                Widget firstVisibleWidget = chain.firstVisibleWidget;
                Widget lastVisibleWidget = chain.lastVisibleWidget;
                Widget head = chain.head;
                float totalWeights = chain.totalWeight;
                // The container's own behaviour in this orientation decides whether it wraps the
                // chain, which adds bounds against the container's anchors.
                boolean isWrapContent = container.listDimensionBehaviors[orientation] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                boolean isChainSpread;
                boolean isChainSpreadInside;
                boolean isChainPacked;
                Widget widget;
                if (orientation == 0) {
                    // Styles 0, 1 and 2 select spread, spread inside and packed; any other value
                    // leaves all three flags false, and the chain still gets the begin-anchor
                    // links and the weight rows.
                    int style = head.horizontalChainStyle;
                    isChainSpread = style == 0;
                    isChainSpreadInside = style == 1;
                    isChainPacked = style == 2;
                    widget = first;
                } else {
                    int style = head.verticalChainStyle;
                    isChainSpread = style == 0;
                    isChainSpreadInside = style == 1;
                    isChainPacked = style == 2;
                    widget = first;
                }
                boolean done = false;
                Anchor[] containerAnchors;
                while (true) {
                    containerAnchors = container.listAnchors;
                    if (done) {
                        break;
                    }
                    // This loop walks the chain again with the same two-way rule. For each widget
                    // whose begin anchor has a target, it adds a lower bound and an equality from
                    // that begin to its target.
                    Anchor begin = widget.listAnchors[offset];
                    // Strength starts at 1 for packed chains and 4 otherwise. Packed widgets other
                    // than the first and first visible get 8, and a spread-only widget in a
                    // non-packed chain gets 5 for its equality.
                    int strength = isChainPacked ? 1 : 4;
                    int margin = begin.getMargin();
                    // Spread-only means a match-constraint widget whose resolved default in this
                    // orientation is 0.
                    boolean isSpreadOnly = widget.listDimensionBehaviors[orientation] == matchConstraint && widget.resolvedMatchConstraintDefault[orientation] == 0;
                    Anchor beginTarget = begin.target;
                    // For widgets after the first, the target anchor's margin is added, so facing
                    // margins of 8 and 4 give a gap of 12.
                    if (beginTarget != null && widget != first) {
                        margin = beginTarget.getMargin() + margin;
                    }
                    if (isChainPacked && widget != first && widget != firstVisibleWidget) {
                        strength = 8;
                    }
                    Anchor target = begin.target;
                    if (target != null) {
                        // The lower bound begin >= target + margin uses strength 6 for the first
                        // visible widget and 8 for the others.
                        if (widget == firstVisibleWidget) {
                            system.addGreaterThan(begin.solverVariable, target.solverVariable, margin, 6);
                        } else {
                            system.addGreaterThan(begin.solverVariable, target.solverVariable, margin, 8);
                        }
                        if (isSpreadOnly && !isChainPacked) {
                            strength = 5;
                        }
                        // The first visible widget of a packed chain that sits in a barrier uses
                        // strength 5 for its equality instead.
                        int equalityStrength = widget == firstVisibleWidget && isChainPacked && widget.inBarrier[orientation] ? 5 : strength;
                        system.addEquality(begin.solverVariable, begin.target.solverVariable, margin, equalityStrength);
                    }
                    Anchor[] widgetAnchors = widget.listAnchors;
                    // With a wrap-content container, every widget's begin stays at or after the
                    // container's begin. A visible match-constraint widget's end also stays at or
                    // after its own begin, so its size can't turn negative.
                    if (isWrapContent) {
                        if (widget.visibility != 8 && widget.listDimensionBehaviors[orientation] == matchConstraint) {
                            system.addGreaterThan(widgetAnchors[offset + 1].solverVariable, widgetAnchors[offset].solverVariable, 0, 5);
                        }
                        system.addGreaterThan(widgetAnchors[offset].solverVariable, containerAnchors[offset].solverVariable, 0, 8);
                    }
                    Anchor endTarget = widgetAnchors[offset + 1].target;
                    Widget next;
                    if (endTarget != null) {
                        next = endTarget.owner;
                        Anchor nextBeginTarget = next.listAnchors[offset].target;
                        if (nextBeginTarget == null || nextBeginTarget.owner != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next != null) {
                        widget = next;
                    } else {
                        done = true;
                    }
                }
                // Closing the chain applies only when the last widget's end has a target. The last
                // visible widget's end is then kept at or before that target minus its margin, at
                // strength 6. It is also made equal to its target when it is a spread-only widget
                // of a non-packed chain attached to the container (strength 5), or when the chain
                // is packed and attached to the container (strength 4).
                if (lastVisibleWidget != null) {
                    Anchor[] lastAnchors = last.listAnchors;
                    int endIndex = offset + 1;
                    if (lastAnchors[endIndex].target != null) {
                        Anchor end = lastVisibleWidget.listAnchors[endIndex];
                        Anchor endTarget;
                        if (lastVisibleWidget.listDimensionBehaviors[orientation] == matchConstraint && lastVisibleWidget.resolvedMatchConstraintDefault[orientation] == 0 && !isChainPacked && (endTarget = end.target).owner == container) {
                            system.addEquality(end.solverVariable, endTarget.solverVariable, -end.getMargin(), 5);
                        } else if (isChainPacked) {
                            Anchor packedTarget = end.target;
                            if (packedTarget.owner == container) {
                                system.addEquality(end.solverVariable, packedTarget.solverVariable, -end.getMargin(), 4);
                            }
                        }
                        system.addLowerThan(end.solverVariable, last.listAnchors[endIndex].target.solverVariable, -end.getMargin(), 6);
                    }
                }
                // A wrap-content container's end must reach at least the last widget's end plus
                // its margin, at strength 8.
                if (isWrapContent) {
                    int endIndex = offset + 1;
                    Variable containerEnd = containerAnchors[endIndex].solverVariable;
                    Anchor lastEnd = last.listAnchors[endIndex];
                    system.addGreaterThan(containerEnd, lastEnd.solverVariable, lastEnd.getMargin(), 8);
                }
                // Weight rows are made only for two or more weighted widgets, since a single one
                // has nothing to be compared with.
                ArrayList weighted = chain.weightedMatchConstraintsWidgets;
                if (weighted != null) {
                    int size = weighted.size();
                    if (size > 1) {
                        // When the weighted widgets carry only undefined weights, the total
                        // becomes the match-widget count and each undefined weight counts as 1
                        // below, which gives equal sizes.
                        if (chain.hasUndefinedWeights && !chain.hasComplexMatchWeights) {
                            totalWeights = chain.widgetsMatchCount;
                        }
                        Widget lastMatch = null;
                        float lastWeight = 0.0f;
                        for (int j = 0; j < size; j++) {
                            Widget match = (Widget) weighted.get(j);
                            float currentWeight = match.weight[orientation];
                            Anchor[] matchAnchors = match.listAnchors;
                            // In a chain that mixes defined and undefined weights, an
                            // undefined-weight widget is pinned to zero size at strength 4 and
                            // left out of the ratio rows.
                            if (currentWeight < 0.0f) {
                                if (chain.hasComplexMatchWeights) {
                                    system.addEquality(matchAnchors[offset + 1].solverVariable, matchAnchors[offset].solverVariable, 0, 4);
                                    continue;
                                }
                                currentWeight = 1.0f;
                            }
                            // A weight of exactly 0 pins the widget's end to its begin at strength
                            // 8 and keeps it out of the ratio rows, so lastMatch stays on the
                            // previous nonzero widget.
                            if (currentWeight == 0.0f) {
                                system.addEquality(matchAnchors[offset + 1].solverVariable, matchAnchors[offset].solverVariable, 0, 8);
                            } else {
                                // Each nonzero-weight widget after the first adds one row, equal
                                // to zero, that ties its size to the size of the previous
                                // nonzero-weight widget.
                                if (lastMatch != null) {
                                    Anchor[] lastMatchAnchors = lastMatch.listAnchors;
                                    Variable begin = lastMatchAnchors[offset].solverVariable;
                                    int endIndex = offset + 1;
                                    Variable end = lastMatchAnchors[endIndex].solverVariable;
                                    Variable nextBegin = matchAnchors[offset].solverVariable;
                                    Variable nextEnd = matchAnchors[endIndex].solverVariable;
                                    Row row = system.createRow();
                                    row.constantValue = 0.0f;
                                    if (totalWeights != 0.0f && lastWeight != currentWeight) {
                                        if (lastWeight == 0.0f) {
                                            row.variables.put(begin, 1.0f);
                                            row.variables.put(end, -1.0f);
                                        } else if (currentWeight == 0.0f) {
                                            row.variables.put(nextBegin, 1.0f);
                                            row.variables.put(nextEnd, -1.0f);
                                        } else {
                                            // The ratio reduces to lastWeight / currentWeight.
                                            // With weights 1 and 2 it is 0.5, and the row begin -
                                            // end + 0.5 nextEnd - 0.5 nextBegin = 0 makes the
                                            // earlier widget half the size of the next one.
                                            float ratio = lastWeight / totalWeights / (currentWeight / totalWeights);
                                            row.variables.put(begin, 1.0f);
                                            row.variables.put(end, -1.0f);
                                            row.variables.put(nextEnd, ratio);
                                            row.variables.put(nextBegin, -ratio);
                                        }
                                    } else {
                                        // Equal weights, or a zero total, give the plain row begin
                                        // - end + nextEnd - nextBegin = 0, that is, equal sizes.
                                        row.variables.put(begin, 1.0f);
                                        row.variables.put(end, -1.0f);
                                        row.variables.put(nextEnd, 1.0f);
                                        row.variables.put(nextBegin, -1.0f);
                                    }
                                    system.addConstraint(row);
                                }
                                lastWeight = currentWeight;
                                lastMatch = match;
                            }
                        }
                    }
                }
                // A chain with one visible widget, or any packed chain, is centred as a block. The
                // first visible begin and the last visible end sit between the first widget's
                // begin target and the last widget's end target, placed by the head's bias at
                // strength 7, and only when both targets exist.
                if (firstVisibleWidget != null && (firstVisibleWidget == lastVisibleWidget || isChainPacked)) {
                    Anchor begin = first.listAnchors[offset];
                    Anchor[] lastAnchors = last.listAnchors;
                    int endIndex = offset + 1;
                    Anchor end = lastAnchors[endIndex];
                    Anchor beginAnchorTarget = begin.target;
                    Variable beginTarget;
                    if (beginAnchorTarget != null) {
                        beginTarget = beginAnchorTarget.solverVariable;
                    } else {
                        beginTarget = null;
                    }
                    Anchor endAnchorTarget = end.target;
                    Variable endTarget;
                    if (endAnchorTarget != null) {
                        endTarget = endAnchorTarget.solverVariable;
                    } else {
                        endTarget = null;
                    }
                    Anchor firstVisibleBegin = firstVisibleWidget.listAnchors[offset];
                    if (lastVisibleWidget != null) {
                        end = lastVisibleWidget.listAnchors[endIndex];
                    }
                    if (beginTarget != null && endTarget != null) {
                        float bias = orientation == 0 ? head.horizontalBiasPercent : head.verticalBiasPercent;
                        int beginMargin = firstVisibleBegin.getMargin();
                        int endMargin = end.getMargin();
                        system.addCentering(firstVisibleBegin.solverVariable, beginTarget, beginMargin, bias, endTarget, end.solverVariable, endMargin, 7);
                    }
                } else if (isChainSpread && firstVisibleWidget != null) {
                    int matchCount = chain.widgetsMatchCount;
                    // When every chain widget is a match-constraint widget the centring uses
                    // strength 8, else 5; a chain of 3 widgets with widgetsMatchCount 3 gets 8,
                    // and one with a count of 2 gets 5.
                    boolean applyFixedEquality = matchCount > 0 && chain.widgetsCount == matchCount;
                    Widget previousVisible = firstVisibleWidget;
                    Widget next;
                    // next skips widgets whose visibility is 8, and the loop starts at the first
                    // visible widget, so it visits only visible widgets, ending after the last
                    // visible one.
                    for (Widget current = previousVisible; current != null; current = next) {
                        for (next = current.nextChainWidget[orientation]; next != null && next.visibility == 8; next = next.nextChainWidget[orientation]) {
                        }
                        if (next != null || current == lastVisibleWidget) {
                            Anchor[] currentAnchors = current.listAnchors;
                            Anchor beginAnchor = currentAnchors[offset];
                            Variable begin = beginAnchor.solverVariable;
                            Anchor beginAnchorTarget = beginAnchor.target;
                            Variable beginTarget;
                            if (beginAnchorTarget != null) {
                                beginTarget = beginAnchorTarget.solverVariable;
                            } else {
                                beginTarget = null;
                            }
                            // For widgets after the first visible one, the left target is the
                            // previous visible widget's end, so a gone widget between them adds no
                            // gap of its own.
                            if (previousVisible != current) {
                                beginTarget = previousVisible.listAnchors[offset + 1].solverVariable;
                            } else if (current == firstVisibleWidget) {
                                Anchor firstTarget = first.listAnchors[offset].target;
                                if (firstTarget != null) {
                                    beginTarget = firstTarget.solverVariable;
                                } else {
                                    beginTarget = null;
                                }
                            }
                            int beginMargin = beginAnchor.getMargin();
                            int endIndex = offset + 1;
                            int endMargin = currentAnchors[endIndex].getMargin();
                            Anchor nextAnchor;
                            Variable beginNext;
                            if (next != null) {
                                nextAnchor = next.listAnchors[offset];
                                beginNext = nextAnchor.solverVariable;
                            } else {
                                nextAnchor = last.listAnchors[endIndex].target;
                                if (nextAnchor != null) {
                                    beginNext = nextAnchor.solverVariable;
                                } else {
                                    beginNext = null;
                                }
                            }
                            Variable end = currentAnchors[endIndex].solverVariable;
                            if (nextAnchor != null) {
                                // The end margin adds the facing margin of the next anchor, the
                                // same summing the begin margins get.
                                endMargin = nextAnchor.getMargin() + endMargin;
                            }
                            int margin = previousVisible.listAnchors[endIndex].getMargin() + beginMargin;
                            if (begin != null && beginTarget != null && beginNext != null && end != null) {
                                // The outer ends of the visible run use only their own margin, not
                                // the summed one.
                                if (current == firstVisibleWidget) {
                                    margin = firstVisibleWidget.listAnchors[offset].getMargin();
                                }
                                if (current == lastVisibleWidget) {
                                    endMargin = lastVisibleWidget.listAnchors[endIndex].getMargin();
                                }
                                system.addCentering(begin, beginTarget, margin, 0.5f, beginNext, end, endMargin, applyFixedEquality ? 8 : 5);
                            }
                        }
                        if (current.visibility != 8) {
                            previousVisible = current;
                        }
                    }
                } else if (isChainSpreadInside && firstVisibleWidget != null) {
                    int matchCount = chain.widgetsMatchCount;
                    boolean applyFixedEquality = matchCount > 0 && chain.widgetsCount == matchCount;
                    Widget previousVisible = firstVisibleWidget;
                    Widget next;
                    for (Widget current = previousVisible; current != null; current = next) {
                        for (next = current.nextChainWidget[orientation]; next != null && next.visibility == 8; next = next.nextChainWidget[orientation]) {
                        }
                        if (current != firstVisibleWidget && current != lastVisibleWidget && next != null) {
                            // When the successor is the last visible widget, next is cleared, so
                            // the right side uses the last visible widget's begin paired with the
                            // current widget's own end.
                            if (next == lastVisibleWidget) {
                                next = null;
                            }
                            Anchor[] currentAnchors = current.listAnchors;
                            Anchor beginAnchor = currentAnchors[offset];
                            Variable begin = beginAnchor.solverVariable;
                            Anchor[] previousAnchors = previousVisible.listAnchors;
                            int endIndex = offset + 1;
                            Variable beginTarget = previousAnchors[endIndex].solverVariable;
                            int beginMargin = beginAnchor.getMargin();
                            int endMargin = currentAnchors[endIndex].getMargin();
                            Anchor nextAnchor;
                            Variable beginNext;
                            Variable beginNextTarget;
                            if (next != null) {
                                nextAnchor = next.listAnchors[offset];
                                beginNext = nextAnchor.solverVariable;
                                Anchor nextAnchorTarget = nextAnchor.target;
                                if (nextAnchorTarget != null) {
                                    beginNextTarget = nextAnchorTarget.solverVariable;
                                } else {
                                    beginNextTarget = null;
                                }
                            } else {
                                nextAnchor = lastVisibleWidget.listAnchors[offset];
                                if (nextAnchor != null) {
                                    beginNext = nextAnchor.solverVariable;
                                } else {
                                    beginNext = null;
                                }
                                beginNextTarget = currentAnchors[endIndex].solverVariable;
                            }
                            int nextMargin = nextAnchor != null ? nextAnchor.getMargin() + endMargin : endMargin;
                            int margin = previousVisible.listAnchors[endIndex].getMargin() + beginMargin;
                            // Strength is 8 when every chain widget is a match-constraint widget,
                            // otherwise 4.
                            int strength = applyFixedEquality ? 8 : 4;
                            if (begin != null && beginTarget != null && beginNext != null && beginNextTarget != null) {
                                system.addCentering(begin, beginTarget, margin, 0.5f, beginNext, beginNextTarget, nextMargin, strength);
                            }
                        }
                        if (current.visibility != 8) {
                            previousVisible = current;
                        }
                    }
                    Anchor begin = firstVisibleWidget.listAnchors[offset];
                    Anchor beginTarget = first.listAnchors[offset].target;
                    Anchor[] lastVisibleAnchors = lastVisibleWidget.listAnchors;
                    int endIndex = offset + 1;
                    Anchor end = lastVisibleAnchors[endIndex];
                    Anchor endTarget = last.listAnchors[endIndex].target;
                    // With several visible widgets, each outer end is set equal to the chain's
                    // target at strength 5. A single visible widget is instead centred between
                    // both targets at 0.5 when both exist.
                    if (beginTarget != null) {
                        if (firstVisibleWidget != lastVisibleWidget) {
                            system.addEquality(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 5);
                        } else if (endTarget != null) {
                            system.addCentering(begin.solverVariable, beginTarget.solverVariable, begin.getMargin(), 0.5f, end.solverVariable, endTarget.solverVariable, end.getMargin(), 5);
                        }
                    }
                    if (endTarget != null && firstVisibleWidget != lastVisibleWidget) {
                        system.addEquality(end.solverVariable, endTarget.solverVariable, -end.getMargin(), 5);
                    }
                }
                // For spread and spread inside with at least two visible widgets, the span from
                // the first visible begin to the last visible end is also centred between the
                // chain's outer targets at strength 5.
                if ((isChainSpread || isChainSpreadInside) && firstVisibleWidget != null && firstVisibleWidget != lastVisibleWidget) {
                    Anchor[] firstAnchors = firstVisibleWidget.listAnchors;
                    Anchor begin = firstAnchors[offset];
                    if (lastVisibleWidget == null) {
                        lastVisibleWidget = firstVisibleWidget;
                    }
                    int endIndex = offset + 1;
                    Anchor[] lastAnchors = lastVisibleWidget.listAnchors;
                    Anchor end = lastAnchors[endIndex];
                    Anchor beginAnchorTarget = begin.target;
                    Variable beginTarget;
                    if (beginAnchorTarget != null) {
                        beginTarget = beginAnchorTarget.solverVariable;
                    } else {
                        beginTarget = null;
                    }
                    Anchor endAnchorTarget = end.target;
                    Variable endTarget;
                    if (endAnchorTarget != null) {
                        endTarget = endAnchorTarget.solverVariable;
                    } else {
                        endTarget = null;
                    }
                    // When gone widgets follow the last visible one, the right target comes from
                    // the last widget's end target rather than from the last visible widget's.
                    if (last != lastVisibleWidget) {
                        Variable lastTarget = null;
                        Anchor lastEndTarget = last.listAnchors[endIndex].target;
                        if (lastEndTarget != null) {
                            lastTarget = lastEndTarget.solverVariable;
                        }
                        endTarget = lastTarget;
                    }
                    if (firstVisibleWidget == lastVisibleWidget) {
                        end = firstAnchors[endIndex];
                    }
                    if (beginTarget != null && endTarget != null) {
                        int beginMargin = begin.getMargin();
                        int endMargin = lastAnchors[endIndex].getMargin();
                        system.addCentering(begin.solverVariable, beginTarget, beginMargin, 0.5f, endTarget, end.solverVariable, endMargin, 5);
                    }
                }
            }
        }
    }
}
