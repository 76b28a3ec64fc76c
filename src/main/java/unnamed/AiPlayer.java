/*
 * Plays one seat of a three-seat card game for the computer. arrangeMelds splits the 20-slot hand
 * array, where 0 marks an empty slot, into combos kept in the inherited combos array, with count
 * as the next free slot and used flagging cards already placed. chooseCombo runs once while active
 * is clear. It may first fire a random special action through applyAction; otherwise it asks
 * selectCombo, which either leads with a combo plus attached cards or answers table.lastCombo with
 * the lowest combo that beats it. Played combos are nulled in combos rather than removed, so scans
 * check each slot for null, and arrangeMelds expects the hand sorted and packed from slot 0.
 */
package unnamed;

// 电脑玩家, 继承 Player2 的出牌逻辑
public final class AiPlayer extends Player2 {


    // 出牌强度: 与 threshold 比较, 决定是否应对双顺/飞机带翅膀
    private int level;

    /**
     * Compared with level in selectCombo: level >= threshold enables the double-run answer and
     * level <= threshold the wings lookup. Both hold at the constructed value of 2.
     */
    private int threshold = 2;

    // 手牌数量
    private int handSize;

    // 是否已执行过特殊动作
    private boolean actionTaken;

    // ---- 构造方法 ----
    public AiPlayer(String name, int seat, int isLandlord) {
        super(name, seat);
        // Starts true, so the special-action path in chooseCombo stays off until this flag is
        // cleared.
        this.actionTaken = true;
        this.level = 2;
    }


    /**
     * Returns 3 when the combos array has fewer than five slots, or when hasMultiples finds a
     * combo of rank above 1. Otherwise the result is the remainder of
     * GraphicsUtil.randomBelow(100) divided by 4; a draw of 57, for example, gives 1.
     */
    public final int bid(int[] flag) {
        // 组合数组不足五个时不动作
        if (combos.length < 5) {
            return 3;
        }
        // 有对子或更大的组合则不动作
        if (this.hasMultiples()) {
            return 3;
        }


        return GraphicsUtil.randomBelow(100) % 4;
    }
    // ---- 理牌: 识别 15/14 两张、四张、顺子、三张、对子、单张, 再合并连续的三张和对子 ----
    public final void arrangeMelds() {
        // Resets the builder. count goes back to 0 so combos refill from slot 0, and all 20 used
        // flags are cleared before the empty slots are marked again.
        count = 0;
        for (int idx = 0; idx < 0x14; idx++)
            used[idx] = 0;
        int cnt = 0;
        // Marks every zero slot from 19 down to 1 as used so no combo takes it, and counts those
        // slots; slot 0 is not tested here. With 17 cards packed at the front, slots 17 to 19 are
        // empty, cnt is 3 and handSize becomes 17.
        for (int idx = 0x13; idx > 0; idx--) {
            if (hand[idx] == 0) {
                used[idx] = 1;
                cnt++;
            }
        }
        handSize = 0x14 - cnt;
        // Wipes all 20 combo slots, so no combo from an earlier arrangement survives.
        for (int idx = 0; idx < 0x14; idx++)
            combos[idx] = null;

        // 提取相邻的 15 和 14 两张牌
        {
            int[] _lm1 = hand;
            ComboResult[] _lc1 = combos;
            int[] _lq1 = used;

            ComboResult[] combo_a = _lc1;
            int[] hand_a = _lm1;
            Player2 _slf1 = this;
            // Walks adjacent slot pairs from 19/18 down to 2/1 and takes a card of cardOrder 15
            // whose left neighbour has cardOrder 14 as one two-card combo. Used flags are set here
            // but not tested, and the two cards must sit side by side with the 15 on the right.
            for (int _ii1 = 0x13; _ii1 > 1; _ii1--) {
                if (Player2.cardOrder(Player2.suitOf(hand_a[_ii1]), Player2.rankOf(hand_a[_ii1])) == 0xf && Player2.cardOrder(Player2.suitOf(hand_a[_ii1 - 1]), Player2.rankOf(hand_a[_ii1 - 1])) == 14) {
                    _lq1[_ii1] = 1;
                    _lq1[_ii1 - 1] = 1;
                    int[] _arr1 = new int[2];
                    _arr1[0] = hand_a[_ii1];
                    _arr1[1] = hand_a[_ii1 - 1];
                    combo_a[_slf1.count] = _slf1.makeCombo(_arr1);
                    _slf1.count++;
                }
            }
        }

        // 提取四张相同的牌
        {
            int[] _lm2 = hand;
            ComboResult[] _lc2 = combos;
            int[] _lq2 = used;

            ComboResult[] combo_a = _lc2;
            int[] hand_a = _lm2;
            Player2 _slf2 = this;
            int cnt_a = handSize;
            // The bound handSize - 3 keeps the window, slots i to i+3, inside the counted cards;
            // with 17 cards the last start is 13.
            for (int _ii2 = 0; _ii2 < cnt_a - 3; _ii2++) {
                // Four consecutive unused slots qualify when their rankOf values match. They are
                // marked used and made a bomb only when every suitOf is at least 1, so a joker,
                // whose rankOf matches the aces or the twos, never joins one.
                if (_lq2[_ii2] != 1 && _lq2[_ii2 + 1] != 1 && _lq2[_ii2 + 2] != 1 && _lq2[_ii2 + 3] != 1) {
                    if (Player2.rankOf(hand_a[_ii2]) == Player2.rankOf(hand_a[_ii2 + 1]) && Player2.rankOf(hand_a[_ii2 + 1]) == Player2.rankOf(hand_a[_ii2 + 2]) && Player2.rankOf(hand_a[_ii2 + 2]) == Player2.rankOf(hand_a[_ii2 + 3])) {
                        if (Player2.suitOf(hand_a[_ii2]) >= 1 && Player2.suitOf(hand_a[_ii2 + 1]) >= 1 && Player2.suitOf(hand_a[_ii2 + 2]) >= 1 && Player2.suitOf(hand_a[_ii2 + 3]) >= 1) {
                            // All four slots are flagged before the combo is built, so no later
                            // pass can reuse them.
                            for (int _ii2b = _ii2; _ii2b < _ii2 + 4; _ii2b++)
                                _lq2[_ii2b] = 1;
                            int[] _arr2 = new int[4];
                            for (int _jj2 = 0; _jj2 < 4; _jj2++)
                                _arr2[_jj2] = hand_a[_jj2 + _ii2];
                            combo_a[_slf2.count] = _slf2.makeCombo(_arr2);
                            _slf2.count++;
                        }
                    }
                }
            }
        }


        // 提取顺子
        {
            int[] _lm3 = hand;
            ComboResult[] _lc3 = combos;
            int[] _lq3 = used;

            ComboResult[] combo_a = _lc3;
            int[] hand_a = _lm3;
            Player2 _slf3 = this;
            int cnt_a = handSize;
            int[] _arr3 = new int[12];
            // Any unused card with cardOrder below 13 can start a run. The buffer holds at most 12
            // cards.
            for (int start = 0; start < cnt_a; start++) {
                if (_lq3[start] != 1 && Player2.cardOrder(Player2.suitOf(hand_a[start]), Player2.rankOf(hand_a[start])) < 13) {
                    int last = 0;
                    int len = 0;
                    _arr3[0] = hand_a[start];
                    len++;
                    // Greedy extension: a later unused card with cardOrder below 13 is appended
                    // only when its order is exactly one above the last appended card, so a repeat
                    // of the last order is passed over. Orders 3,3,4,5,6,7, starting from the
                    // first 3, give 3,4,5,6,7.
                    for (int next = start + 1; next < cnt_a; next++) {
                        if (_lq3[next] == 1 || Player2.cardOrder(Player2.suitOf(hand_a[next]), Player2.rankOf(hand_a[next])) >= 13)
                            continue;
                        if (Player2.cardOrder(Player2.suitOf(hand_a[next]), Player2.rankOf(hand_a[next])) == Player2.cardOrder(Player2.suitOf(_arr3[last]), Player2.rankOf(_arr3[last])) + 1) {
                            last++;
                            len++;
                            _arr3[last] = hand_a[next];
                        }
                    }
                    // Only runs of five or more cards are kept. A shorter run leaves its cards
                    // unflagged, so they stay free for triples, pairs or singles.
                    if (len >= 5) {
                        int[] _dst3 = new int[len];
                        for (int n = 0; n < len; n++) {
                            // The used flag goes on the slot that slotOf returns for the
                            // card, not on the scan position.
                            _lq3[_slf3.slotOf(_arr3[n])] = 1;
                            _dst3[n] = _arr3[n];
                        }
                        combo_a[_slf3.count] = _slf3.makeCombo(_dst3);
                        _slf3.count++;
                    }
                }
            }
        }

        // 提取三条
        {
            int[] _lm4 = hand;
            ComboResult[] _lc4 = combos;
            int[] _lq4 = used;

            ComboResult[] combo_a = _lc4;
            int[] hand_a = _lm4;
            Player2 _slf4 = this;
            int cnt_a = handSize;
            // Three adjacent unused slots form a triple when rankOf and cardOrder agree across all
            // three. Bombs and runs were flagged first, so their cards are not counted again here.
            for (int idx = 0; idx < cnt_a - 2; idx++) {
                if (_lq4[idx] != 1 && _lq4[idx + 1] != 1 && _lq4[idx + 2] != 1) {
                    if (Player2.rankOf(hand_a[idx]) == Player2.rankOf(hand_a[idx + 1]) && Player2.rankOf(hand_a[idx]) == Player2.rankOf(hand_a[idx + 2]) && Player2.cardOrder(Player2.suitOf(hand_a[idx]), Player2.rankOf(hand_a[idx])) == Player2.cardOrder(Player2.suitOf(hand_a[idx + 1]), Player2.rankOf(hand_a[idx + 1])) && Player2.cardOrder(Player2.suitOf(hand_a[idx]), Player2.rankOf(hand_a[idx])) == Player2.cardOrder(Player2.suitOf(hand_a[idx + 2]), Player2.rankOf(hand_a[idx + 2]))) {
                        _lq4[idx] = 1;
                        _lq4[idx + 1] = 1;
                        _lq4[idx + 2] = 1;
                        int[] _arr4 = new int[3];
                        _arr4[0] = hand_a[idx];
                        _arr4[1] = hand_a[idx + 1];
                        _arr4[2] = hand_a[idx + 2];
                        combo_a[_slf4.count] = _slf4.makeCombo(_arr4);
                        _slf4.count++;
                    }
                }
            }
        }

        // 提取对子(非三条部分)
        {
            int[] _lm5 = hand;
            ComboResult[] _lc5 = combos;
            int[] _lq5 = used;

            ComboResult[] combo_a = _lc5;
            int[] hand_a = _lm5;
            Player2 _slf5 = this;
            int cnt_a = handSize;
            // A pair needs only equal cardOrder in two adjacent unused slots. Triples were flagged
            // first, so a triple is not split into a pair plus a single.
            for (int idx = 0; idx < cnt_a - 1; idx++) {
                if (_lq5[idx] != 1 && _lq5[idx + 1] != 1) {
                    if (Player2.cardOrder(Player2.suitOf(hand_a[idx]), Player2.rankOf(hand_a[idx])) == Player2.cardOrder(Player2.suitOf(hand_a[idx + 1]), Player2.rankOf(hand_a[idx + 1]))) {
                        _lq5[idx] = 1;
                        _lq5[idx + 1] = 1;
                        int[] _arr5 = new int[2];
                        _arr5[0] = hand_a[idx];
                        _arr5[1] = hand_a[idx + 1];
                        combo_a[_slf5.count] = _slf5.makeCombo(_arr5);
                        _slf5.count++;
                    }
                }
            }
        }

        // 提取散牌
        {
            int[] _lm6 = hand;
            ComboResult[] _lc6 = combos;
            int[] _lq6 = used;

            ComboResult[] combo_a = _lc6;
            int[] hand_a = _lm6;
            Player2 _slf6 = this;
            int cnt_a = handSize;
            // Each card below handSize that is still unflagged becomes its own one-card combo, so
            // no counted card is left outside a combo.
            for (int idx = 0; idx < cnt_a; idx++) {
                if (_lq6[idx] == 1)
                    continue;
                _lq6[idx] = 1;
                int[] _arr6 = new int[1];
                _arr6[0] = hand_a[idx];
                combo_a[_slf6.count] = _slf6.makeCombo(_arr6);
                _slf6.count++;
            }
        }


        // 合并连续的三张牌
            Player2 aiA = this;
        // Chains triples whose kicker rises by one: from each triple, later triples are added when
        // their kicker is one above the last one added. A chain of two or more, such as kickers 5
        // and 6, is rebuilt from hand values through cardIndices into one six-card combo, and the
        // source slots are nulled. tripleIdx holds at most six entries.
        int[] tripleIdx = new int[6];
        for (int first = 0; first < aiA.count; first++) {
            int found = 0;
            if (aiA.combos[first] != null && aiA.combos[first].typeName.equals("三张牌")) {
                int prev = first;
                tripleIdx[0] = first;
                found++;
                for (int next = prev + 1; next < aiA.count; next++) {
                    if (aiA.combos[next] != null && aiA.combos[next].typeName.equals("三张牌") && aiA.combos[next].kicker == aiA.combos[prev].kicker + 1) {
                        prev = next;
                        tripleIdx[found] = next;
                        found++;
                    }
                }
            }
            if (found >= 2) {
                int[] merged = new int[found * 3];
                for (int n = 0; n < found; n++) {
                    merged[n * 3] = aiA.hand[aiA.combos[tripleIdx[n]].cardIndices[0]];
                    merged[n * 3 + 1] = aiA.hand[aiA.combos[tripleIdx[n]].cardIndices[1]];
                    merged[n * 3 + 2] = aiA.hand[aiA.combos[tripleIdx[n]].cardIndices[2]];
                    aiA.combos[tripleIdx[n]] = null;
                }
                // The merged combo goes in at count; the outer loop reads count on each pass, so
                // it also visits the new slot.
                aiA.combos[aiA.count] = aiA.makeCombo(merged);
                aiA.count++;
            }
        }
        // 合并连续的对牌
            Player2 aiB = this;
        // The same chaining for pairs, except that a chain needs at least three pairs. Kickers 4,
        // 5 and 6 become one six-card combo, while 4 and 5 alone stay as two pairs. pairIdx holds
        // at most ten entries.
        int[] pairIdx = new int[10];
        for (int first = 0; first < aiB.count; first++) {
            int found = 0;
            if (aiB.combos[first] != null && aiB.combos[first].typeName.equals("对牌")) {
                int prev = first;
                pairIdx[0] = first;
                found++;
                for (int next = prev + 1; next < aiB.count; next++) {
                    if (aiB.combos[next] != null && aiB.combos[next].typeName.equals("对牌") && aiB.combos[next].kicker == aiB.combos[prev].kicker + 1) {
                        prev = next;
                        pairIdx[found] = next;
                        found++;
                    }
                }
            }
            if (found >= 3) {
                int[] mergedPairs = new int[found << 1];
                for (int n = 0; n < found; n++) {
                    mergedPairs[n << 1] = aiB.hand[aiB.combos[pairIdx[n]].cardIndices[0]];
                    mergedPairs[(n << 1) + 1] = aiB.hand[aiB.combos[pairIdx[n]].cardIndices[1]];
                    aiB.combos[pairIdx[n]] = null;
                }
                aiB.combos[aiB.count] = aiB.makeCombo(mergedPairs);
                aiB.count++;
            }

        }


        // 合并重复顺子到三顺
        {
            // Three single runs with the same card count and kicker are interleaved card by card,
            // at n*3, n*3+1 and n*3+2, into one combo three times as long, and their slots are
            // nulled. This runs before the two-run merge below, so three matching runs end up
            // together instead of two merged and one left over.
            Player2 slf = this;
            for (int first = 0; first < slf.count; first++) {
                if (slf.combos[first] == null || !slf.combos[first].typeName.equals("单顺"))
                    continue;
                for (int second = first + 1; second < slf.count; second++) {
                    if (slf.combos[second] == null || !slf.combos[second].typeName.equals("单顺") || slf.combos[second].cardCount != slf.combos[first].cardCount || slf.combos[second].kicker != slf.combos[first].kicker)
                        continue;
                    for (int third = second + 1; third < slf.count; third++) {
                        if (slf.combos[third] != null && slf.combos[third].typeName.equals("单顺") && slf.combos[third].cardCount == slf.combos[first].cardCount && slf.combos[third].kicker == slf.combos[first].kicker) {
                            int[] _dst7 = new int[slf.combos[first].cardCount * 3];
                            for (int n = 0; n < slf.combos[first].cardCount; n++) {
                                _dst7[n * 3] = slf.hand[slf.combos[first].cardIndices[n]];
                                _dst7[n * 3 + 1] = slf.hand[slf.combos[second].cardIndices[n]];
                                _dst7[n * 3 + 2] = slf.hand[slf.combos[third].cardIndices[n]];
                            }
                            slf.combos[first] = null;
                            slf.combos[second] = null;
                            slf.combos[third] = null;
                            slf.combos[slf.count] = slf.makeCombo(_dst7);
                            slf.count++;
                        }
                    }
                }
            }
        }
        // 合并重复顺子到双顺
        {
            // Two single runs with the same card count and kicker are interleaved into one combo
            // twice as long; two 5-card runs give ten cards laid out as pairs.
            Player2 slf = this;
            for (int first = 0; first < slf.count; first++) {
                if (slf.combos[first] == null || !slf.combos[first].typeName.equals("单顺"))
                    continue;
                for (int second = first + 1; second < slf.count; second++) {
                    if (slf.combos[second] == null || !slf.combos[second].typeName.equals("单顺") || slf.combos[second].cardCount != slf.combos[first].cardCount || slf.combos[second].kicker != slf.combos[first].kicker)
                        continue;
                    int[] _dst8 = new int[slf.combos[first].cardCount << 1];
                    for (int n = 0; n < slf.combos[first].cardCount; n++) {
                        _dst8[n << 1] = slf.hand[slf.combos[first].cardIndices[n]];
                        _dst8[(n << 1) + 1] = slf.hand[slf.combos[second].cardIndices[n]];
                    }
                    slf.combos[first] = null;
                    slf.combos[second] = null;
                    slf.combos[slf.count] = slf.makeCombo(_dst8);
                    slf.count++;
                    // first is used up, so the search goes on from the next run.
                    break;
                }
            }
        }
}



    public final ComboResult chooseCombo(int[] flag) {
        ComboResult result = null;
        // Once active is set, further calls return null without choosing again until it is
        // cleared.
        if (!active) {
            // The special action is considered only when this player is seat 1 and also
            // table.leaderIndex, actionTaken is false, and table.canvas.opponent.canPlay() returns
            // true.
            if (table.leaderIndex == 1 && seat == 1 && !actionTaken && table.canvas.opponent.canPlay()) {
                // Further gates: player 1 holds at least three cards, this player and player 0
                // differ in isLord, and both hands give countCombos below 20.
                if (GameTable.players[1].cardsLeft >= 3 && isLord != GameTable.players[0].isLord) {
                    if (countCombos() < 20 && GameTable.players[0].countCombos() < 20) {
                        // Only opponentRank values 4, 9, 12, 14 and 16 lead to a roll. Of these,
                        // applyAction has cases for 4 and 16; 9, 12 and 14 reach its default and
                        // change nothing there, but they still set the flags below.
                        int opAction = table.canvas.opponent.opponentRank;
                        // 按分数决定触发概率
                        if (opAction == 4 || opAction == 9 || opAction == 12
                            || opAction == 14 || opAction == 16) {
                            int releaseProb;
                            // release is drawn with randomBelow(101) and fires when it is at most
                            // releaseProb. The cutoff is 40 while score is below 25 times
                            // GameTable.baseScore and 10 from there up; with baseScore 2, the
                            // switch comes at score 50.
                            int release = GraphicsUtil.randomBelow(101);
                            if (score < 25 * GameTable.baseScore) {
                                releaseProb = 40;
                            } else {
                                releaseProb = 10;
                            }
                            if (release >= 0 && release <= releaseProb) {
                                // After the action, actionTaken is set so the action cannot fire
                                // again, and the screen state, a 15-tick delay and pendingEnd are
                                // set. null comes back without setting active, so a later call
                                // still makes the normal choice.
                                applyAction(opAction);
                                actionTaken = true;
                                GameScreen.state = 7;
                                table.canvas.delayTicks = 15;
                                table.canvas.pendingEnd = true;
                                return null;
                            }
                        }
                    }
                }
            }

            // Normal path: the result of selectCombo is returned, which is null when nothing is
            // played, and active is set in either case.
            ComboResult combo = selectCombo(table.lastCombo);
            result = combo;
            active = true;
        }
        return result;
    }


    private ComboResult selectCombo(ComboResult otherCombo) {
        // 轮到自己时随机挑一种组合自由出牌(尽量带牌);
        // 否则找能压过上家的最小组合, 并按地主阵营决定是否出
        ComboResult combo = null;
        // bestIdx and the other index holders use 999 to mean none found, well above the 20 combo
        // slots that arrangeMelds clears.
        int bestIdx = 0x3e7;
        // Leading: this seat is table.leaderIndex, so any combo may be played.
        if (table.leaderIndex == seat) {
            int idx = 0;
            int hasSingle = 0;
            int scanned = 0;
            int hasLowSingle = 0;
            while (true) {
                // count must be above zero here, or the remainder would throw. A negative
                // remainder from nextInt is flipped, so idx falls in 0 to count-1.
                idx = table.random.nextInt() % count;
                if (idx < 0) idx = -idx;
                scanned = 0;
                // Walks forward from the random slot and wraps at count. If a full sweep finds
                // nothing, it rebuilds the combos from the hand and sweeps again. The rebuild
                // needs the hand packed in order and without this seat's combo on the table.
                while (combos[idx] == null) {
                    idx++;
                    scanned++;
                    if (idx < count) continue;
                    idx = 0;
                    if (scanned >= count) {
                        removeCombo(table.lastCombo);
                        table.lastCombo = null;
                        Player2.sortHand(hand);
                        arrangeMelds();
                        scanned = 0;
                    }
                }
                // hasSingle is set when any combo has rank 1.
                hasSingle = 0;
                for (int e = 0; e < count; e++) {
                    if (combos[e] == null || combos[e].rank != 1) continue;
                    hasSingle = 1;
                    break;
                }
                // hasLowSingle is set only when the pick has rank 1 with a kicker above 8 and
                // another rank-1 combo with a kicker of 8 or less exists.
                hasLowSingle = 0;
                if (combos[idx].rank == 1 && combos[idx].kicker > 8) {
                    for (int e = 0; e < count; e++) {
                        if (combos[e] == null || combos[e].rank != 1 || combos[e].kicker > 8) continue;
                        hasLowSingle = 1;
                        break;
                    }
                }
                // A pick is kept only when its rank is 1 or less (or no rank-1 combo exists) and
                // no lower single is waiting; otherwise a new random slot is drawn. Drawing a
                // single of kicker 10 while one of kicker 4 exists draws again, and so does a
                // higher-rank pick while any single remains.
                if (combos[idx].rank <= 1 || hasSingle == 0) {
                    if (hasLowSingle == 0) break;
                }
            }
            // Swaps the pick for the lowest-kicker combo of the same typeName, so the random draw
            // settles only the type. Each swap compares against the current pick, so the scan ends
            // on the minimum.
            for (int e = 0; e < count; e++) {
                if (combos[e] == null || !combos[e].typeName.equals(combos[idx].typeName) || combos[e].kicker >= combos[idx].kicker) continue;
                idx = e;
            }
            // A three-card pick takes an attachment. The lowest-kicker pair comes first and gives
            // a five-card combo; failing that, the lowest single gives four cards. The attachment
            // slot is nulled and the new combo replaces the pick in its slot. With neither, the
            // triple is played alone.
            if (combos[idx].typeName.equals("\u4e09\u5f20\u724c")) {
                int singleIdx = 999;
                int pairIdx = 999;
                for (int n = 0; n < count; n++) {
                    if (combos[n] == null || !combos[n].typeName.equals("\u5355\u5f20")) continue;
                    singleIdx = n;
                    for (int m = n + 1; m < count; m++) {
                        if (combos[m] == null || !combos[m].typeName.equals("\u5355\u5f20") || combos[m].kicker >= combos[singleIdx].kicker) continue;
                        singleIdx = m;
                    }
                    if (singleIdx == 999) continue;
                    break;
                }
                for (int n = 0; n < count; n++) {
                    if (combos[n] == null || !combos[n].typeName.equals("\u5bf9\u724c")) continue;
                    pairIdx = n;
                    for (int m = n + 1; m < count; m++) {
                        if (combos[m] == null || !combos[m].typeName.equals("\u5bf9\u724c") || combos[m].kicker >= combos[pairIdx].kicker) continue;
                        pairIdx = m;
                    }
                    if (pairIdx == 999) continue;
                    break;
                }
                if (pairIdx != 999) {
                    int[] _dst14 = new int[5];
                    _dst14[0] = hand[combos[idx].cardIndices[0]];
                    _dst14[1] = hand[combos[idx].cardIndices[1]];
                    _dst14[2] = hand[combos[idx].cardIndices[2]];
                    _dst14[3] = hand[combos[pairIdx].cardIndices[0]];
                    _dst14[4] = hand[combos[pairIdx].cardIndices[1]];
                    combos[pairIdx] = null;
                    combos[idx] = makeCombo(_dst14);
                } else if (singleIdx != 999) {
                    int[] _dst15 = new int[4];
                    _dst15[0] = hand[combos[idx].cardIndices[0]];
                    _dst15[1] = hand[combos[idx].cardIndices[1]];
                    _dst15[2] = hand[combos[idx].cardIndices[2]];
                    _dst15[3] = hand[combos[singleIdx].cardIndices[0]];
                    combos[singleIdx] = null;
                    combos[idx] = makeCombo(_dst15);
                }
            }
            // For a triple-run pick, groups is its card count divided by three and is the number
            // of attachments needed; a six-card run gives 2.
            if (combos[idx].typeName.equals("\u4e09\u987a")) {
                int groups = combos[idx].cardCount / 3;
                int[] singles = new int[groups];
                int[] pairs = new int[groups];
                int singleCnt = 0;
                int pairCnt = 0;
                for (int y = 0; y < groups; y++) {
                    singles[y] = 999;
                    pairs[y] = 999;
                }
                // Gathers up to groups singles with the lowest kickers first and stops once groups
                // are found.
                for (int x = 0; x < count; x++) {
                    if (combos[x] == null || !combos[x].typeName.equals("\u5355\u5f20")) continue;
                    singles[singleCnt++] = x;
                    for (int w = x + 1; w < count; w++) {
                        if (combos[w] == null || !combos[w].typeName.equals("\u5355\u5f20") || combos[w].kicker >= combos[singles[singleCnt - 1]].kicker) continue;
                        singles[singleCnt - 1] = w;
                    }
                    // The lowest single trades slots with x, so later sweeps cannot take it again.
                    ComboResult lowSingle = combos[singles[singleCnt - 1]];
                    combos[singles[singleCnt - 1]] = combos[x];
                    combos[x] = lowSingle;
                    singles[singleCnt - 1] = x;
                    if (singleCnt == groups) break;
                }
                // The same gathering for pairs.
                for (int v = 0; v < count; v++) {
                    if (combos[v] == null || !combos[v].typeName.equals("\u5bf9\u724c")) continue;
                    pairs[pairCnt++] = v;
                    for (int u = v + 1; u < count; u++) {
                        if (combos[u] == null || !combos[u].typeName.equals("\u5bf9\u724c") || combos[u].kicker >= combos[pairs[pairCnt - 1]].kicker) continue;
                        pairs[pairCnt - 1] = u;
                    }
                    ComboResult lowPair = combos[pairs[pairCnt - 1]];
                    combos[pairs[pairCnt - 1]] = combos[v];
                    combos[v] = lowPair;
                    pairs[pairCnt - 1] = v;
                    if (pairCnt == groups) break;
                }
                // Pairs win when there is one for every group: a six-card run plus pairs of
                // kickers 3 and 7 gives 6 + 2*2 = 10 cards, which is groups*5. Otherwise, enough
                // singles give groups*4 cards. With too few of either, the run is played bare.
                // Every attachment slot used is nulled.
                if (pairCnt == groups) {
                    int[] _dst17 = new int[groups * 5];
                    int t;
                    for (t = 0; t < combos[idx].cardCount; t++) {
                        _dst17[t] = hand[combos[idx].cardIndices[t]];
                    }
                    for (int p = 0; p < groups; p++) {
                        _dst17[t] = hand[combos[pairs[p]].cardIndices[0]];
                        _dst17[t + 1] = hand[combos[pairs[p]].cardIndices[1]];
                        t += 2;
                        combos[pairs[p]] = null;
                    }
                    combos[idx] = makeCombo(_dst17);
                } else if (singleCnt == groups) {
                    int[] _dst18 = new int[groups << 2];
                    int s;
                    for (s = 0; s < combos[idx].cardCount; s++) {
                        _dst18[s] = hand[combos[idx].cardIndices[s]];
                    }
                    for (int p = 0; p < groups; p++) {
                        _dst18[s] = hand[combos[singles[p]].cardIndices[0]];
                        s++;
                        combos[singles[p]] = null;
                    }
                    combos[idx] = makeCombo(_dst18);
                }
            }
            // The played combo leaves combos only by having its slot nulled; count does not
            // change.
            combo = combos[idx];
            combos[idx] = null;
            return combo;
        }
        // Answering: otherCombo is dereferenced, so table.lastCombo must be set whenever this seat
        // is not the leader.
        String lastType = otherCombo.typeName;
        int lastKicker = otherCombo.kicker;
        int lastCount = otherCombo.cardCount;
        int lastRank = otherCombo.rank;
        // First pass: a combo of the same type and card count with a higher kicker, taking the
        // lowest such kicker; the scan stops at the first match. If the last play was a pair of
        // kicker 7 and this hand holds pairs of 9 and 12, the pair of 9 is chosen. An exception
        // inside one iteration is swallowed and the scan moves on.
        for (int n = 0; n < count; n++) {
            try {
                if (combos[n] != null && combos[n].typeName.equals(lastType) && combos[n].cardCount == lastCount && combos[n].kicker > lastKicker) {
                    bestIdx = n;
                    for (int m = n + 1; m < count; m++) {
                        if (combos[m] == null || !combos[m].typeName.equals(lastType) || combos[m].cardCount != lastCount || combos[m].kicker <= lastKicker || combos[m].kicker >= combos[bestIdx].kicker) continue;
                        bestIdx = m;
                    }
                }
            } catch (Exception exception) {
                // 忽略
            }
            if (bestIdx != 999) break;
        }
        // Second pass, used when the first finds nothing: any combo of higher rank than the last
        // play. A later candidate replaces the current one when its kicker is lower or its rank is
        // lower, so rank 3 kicker 5 yields to rank 4 kicker 2.
        if (bestIdx == 999) {
            for (int n = 0; n < count; n++) {
                try {
                    if (combos[n] != null && combos[n].rank > lastRank) {
                        bestIdx = n;
                        for (int m = n + 1; m < count; m++) {
                            if (combos[m] == null || combos[m].rank <= lastRank || combos[m].kicker >= combos[bestIdx].kicker && combos[m].rank >= combos[bestIdx].rank) continue;
                            bestIdx = m;
                        }
                    }
                } catch (Exception exception) {
                    // 忽略
                }
                if (bestIdx != 999) break;
            }
        }
        if (bestIdx != 999) {
            // Always beat when this player, or the player at table.leaderIndex, is landlord.
            if (isLord || GameTable.players[table.leaderIndex].isLord) {
                combo = combos[bestIdx];
                combos[bestIdx] = null;
            } else {
                // 同为农民时只在快出完牌或差距不大时才压
                int refKicker = lastKicker;
                int refRank = lastRank;
                int candidate = bestIdx;
                AiPlayer aiSelf = this;
                Player2 self = this;
                // handCount counts the non-null combos, not cards.
                int handCount = 0;
                for (int n = 0; n < self.count; n++) {
                    if (self.combos[n] == null) continue;
                    ++handCount;
                }
                int remaining = handCount;
                boolean multiples = aiSelf.hasMultiples();
                boolean take = false;
                // take is set with one combo left; with two left when hasMultiples is true; or
                // with three or more when the candidate has the same rank, a kicker at most 4
                // above the last, and a kicker below 13. A last kicker of 6 against a candidate of
                // 9 plays; a candidate of 11 passes, leaving combo null and its slot intact.
                if (remaining == 1) {
                    take = true;
                } else if (remaining == 2 && multiples) {
                    take = true;
                } else if (remaining >= 3 && aiSelf.combos[candidate].rank == refRank && aiSelf.combos[candidate].kicker - refKicker <= 4 && aiSelf.combos[candidate].kicker < 13) {
                    take = true;
                }
                if (take) {
                    combo = combos[bestIdx];
                    combos[bestIdx] = null;
                }
            }
        }
        // For these types, a result found here replaces any combo chosen above, which goes back
        // into combos. When no triple and kicker are found, the earlier choice stands.
        if (lastType.equals("\u4e09\u5e26\u4e00")) {
            // Finds the lowest triple with a kicker above the last play's and the lowest single of
            // any kicker; the single goes first in the four-card array.
            int tripleIdx = 999;
            int kickIdx = 999;
            for (int n = 0; n < count; n++) {
                if (combos[n] == null || !combos[n].typeName.equals("\u4e09\u5f20\u724c") || combos[n].kicker <= lastKicker) continue;
                tripleIdx = n;
                for (int m = n + 1; m < count; m++) {
                    if (combos[m] == null || !combos[m].typeName.equals("\u4e09\u5f20\u724c") || combos[m].kicker <= lastKicker || combos[m].kicker >= combos[tripleIdx].kicker) continue;
                    tripleIdx = m;
                }
                break;
            }
            for (int n = 0; n < count; n++) {
                if (combos[n] == null || !combos[n].typeName.equals("\u5355\u5f20")) continue;
                kickIdx = n;
                for (int m = n + 1; m < count; m++) {
                    if (combos[m] == null || !combos[m].typeName.equals("\u5355\u5f20") || combos[m].kicker >= combos[kickIdx].kicker) continue;
                    kickIdx = m;
                }
                if (kickIdx == 999) continue;
                break;
            }
            if (tripleIdx != 999 && kickIdx != 999) {
                int[] dst22 = new int[4];
                dst22[0] = hand[combos[kickIdx].cardIndices[0]];
                dst22[1] = hand[combos[tripleIdx].cardIndices[0]];
                dst22[2] = hand[combos[tripleIdx].cardIndices[1]];
                dst22[3] = hand[combos[tripleIdx].cardIndices[2]];
                combos[tripleIdx] = null;
                combos[kickIdx] = null;
                // Any earlier pick goes back into its own slot before the new combo replaces it.
                // That slot was null during the searches, so they could not take it.
                if (combo != null) combos[bestIdx] = combo;
                combo = makeCombo(dst22);
            }
        } else if (lastType.equals("\u4e09\u5e26\u4e8c")) {
            // The same search with the lowest pair as the attachment, giving five cards.
            int tripleIdx = 999;
            int kickIdx = 999;
            for (int n = 0; n < count; n++) {
                if (combos[n] == null || !combos[n].typeName.equals("\u4e09\u5f20\u724c") || combos[n].kicker <= lastKicker) continue;
                tripleIdx = n;
                for (int m = n + 1; m < count; m++) {
                    if (combos[m] == null || !combos[m].typeName.equals("\u4e09\u5f20\u724c") || combos[m].kicker <= lastKicker || combos[m].kicker >= combos[tripleIdx].kicker) continue;
                    tripleIdx = m;
                }
                break;
            }
            for (int n = 0; n < count; n++) {
                if (combos[n] == null || !combos[n].typeName.equals("\u5bf9\u724c")) continue;
                kickIdx = n;
                for (int m = n + 1; m < count; m++) {
                    if (combos[m] == null || !combos[m].typeName.equals("\u5bf9\u724c") || combos[m].kicker >= combos[kickIdx].kicker) continue;
                    kickIdx = m;
                }
                if (kickIdx == 999) continue;
                break;
            }
            if (tripleIdx != 999 && kickIdx != 999) {
                int[] dst23 = new int[5];
                dst23[0] = hand[combos[kickIdx].cardIndices[0]];
                dst23[1] = hand[combos[kickIdx].cardIndices[1]];
                dst23[2] = hand[combos[tripleIdx].cardIndices[0]];
                dst23[3] = hand[combos[tripleIdx].cardIndices[1]];
                dst23[4] = hand[combos[tripleIdx].cardIndices[2]];
                combos[tripleIdx] = null;
                combos[kickIdx] = null;
                if (combo != null) combos[bestIdx] = combo;
                combo = makeCombo(dst23);
            }
        } else if (lastType.equals("\u53cc\u987a")) {
            if (level >= threshold) {
                ComboResult target = otherCombo;
                Player2 slf = this;
                ComboResult found = null;
                int targetKicker = target.kicker;
                int targetCount = target.cardCount;
                // pairsNeeded is half the target's card count, so a six-card target needs 3 pairs.
                int pairsNeeded = targetCount / 2;
                int pairCnt = 0;
                int[] pairIdx = {999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999};
                int low = 0;
                int next = targetKicker;
                for (int n = 0; n < slf.count; n++) {
                    if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5bf9\u724c") && slf.combos[n].kicker > targetKicker) {
                        for (int m = n + 1; m < slf.count; m++) {
                            if (slf.combos[m] != null && slf.combos[m].typeName.equals("\u5bf9\u724c") && slf.combos[m].kicker > targetKicker
                                    && slf.combos[n].kicker > slf.combos[m].kicker) {
                                int hit = m;
                                pairIdx[pairCnt] = hit;
                                pairCnt++;
                                low = slf.combos[hit].kicker;
                                next = slf.combos[hit].kicker + 1;
                            }
                        }
                    }
                }
                if (low > 0 && low < 13) {
                    for (int k = 1; k < pairsNeeded - 1; k++) {
                        for (int n = 0; n < slf.count; n++) {
                            if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5bf9\u724c") && slf.combos[n].kicker == low - 1) {
                                pairIdx[pairCnt] = n;
                                pairCnt++;
                                low--;
                            }
                        }
                    }
                }
                // Tries windows of pairsNeeded kickers. Each round sets start to next, advances
                // next, resets pairCnt and counts pair combos whose kickers run from start+1 to
                // start+pairsNeeded. It stops once enough pairs are counted or next reaches 13.
                // With pairsNeeded 3 and start 5, it looks for pairs of 6, 7 and 8.
                while (pairCnt < pairsNeeded && next < 13) {
                    int start = next;
                    next++;
                    pairCnt = 0;
                    for (int k = 1; k <= pairsNeeded; k++) {
                        for (int n = 0; n < slf.count; n++) {
                            if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5bf9\u724c") && slf.combos[n].kicker == start + k) {
                                pairIdx[pairCnt] = n;
                                pairCnt++;
                            }
                        }
                    }
                }
                // With exactly pairsNeeded pair slots, their cards are copied two per pair in
                // reverse order of pairIdx and the slots are nulled; the new combo then replaces
                // any earlier pick, which goes back to its slot.
                if (pairCnt == pairsNeeded) {
                    int[] cards = new int[targetCount];
                    int pos = 0;
                    for (int k = 0; k < pairsNeeded; k++) {
                        cards[pos++] = slf.hand[slf.combos[pairIdx[pairsNeeded - 1 - k]].cardIndices[0]];
                        cards[pos++] = slf.hand[slf.combos[pairIdx[pairsNeeded - 1 - k]].cardIndices[1]];
                        slf.combos[pairIdx[pairsNeeded - 1 - k]] = null;
                    }
                    found = slf.makeCombo(cards);
                }
                if (found != null) {
                    if (combo != null) combos[bestIdx] = combo;
                    combo = found;
                }
            }
        } else if (lastType.equals("\u98de\u673a\u5e26\u7fc5\u8180") && level <= threshold) {
            // 此分支只做查找, 沿用上面选出的组合
            ComboResult target = otherCombo;
            Player2 slf = this;
            int targetKicker = target.kicker;
            int targetCount = target.cardCount;
            int tripleCards = 0;
            int wingCards = 0;
            // Splits the target size into triple-run cards and wing cards: 8 and 10 mean two
            // triples, 12 and 15 three, 16 and 20 four. Sizes not listed leave both at 0, so none
            // of the cases below match.
            switch (targetCount) {
                case 8:
                    tripleCards = 6;
                    wingCards = 2;
                    break;
                case 10:
                    tripleCards = 6;
                    wingCards = 4;
                    break;
                case 12:
                    tripleCards = 9;
                    wingCards = 3;
                    break;
                case 15:
                    tripleCards = 9;
                    wingCards = 6;
                    break;
                case 16:
                    tripleCards = 12;
                    wingCards = 4;
                    break;
                case 20:
                    tripleCards = 12;
                    wingCards = 8;
                    break;
                default:
                    break;
            }
            int[] picked = {999, 999, 999, 999};
            for (int n = 0; n < slf.count; n++) {
                if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u4e09\u987a") && slf.combos[n].kicker > targetKicker && slf.combos[n].cardCount == tripleCards) {
                    for (int m = n + 1; m < slf.count; m++) {
                        if (slf.combos[m] != null) {
                            slf.combos[m].typeName.equals("\u4e09\u987a");
                        }
                    }
                }
            }
            // For each split, picked[0] takes a slot of the wing type: singles when the wing count
            // equals the number of triples and pairs when it is twice that. The n++ after a hit
            // also skips the next slot.
            for (int n = 0; n < slf.count; n++) {
                if (tripleCards == 6 && wingCards == 2) {
                    if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5355\u5f20")) {
                        picked[0] = n;
                        n++;
                    } else if (slf.combos[n] != null) {
                        slf.combos[n].typeName.equals("\u5355\u5f20");
                    }
                }
                if (tripleCards == 6 && wingCards == 4) {
                    if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5bf9\u724c")) {
                        picked[0] = n;
                        n++;
                    } else if (slf.combos[n] != null) {
                        slf.combos[n].typeName.equals("\u5bf9\u724c");
                    }
                }
                if (tripleCards == 9 && wingCards == 3) {
                    if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5355\u5f20")) {
                        picked[0] = n;
                        n++;
                    } else {
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5355\u5f20");
                        }
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5355\u5f20");
                        }
                    }
                }
                if (tripleCards == 9 && wingCards == 6) {
                    if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5bf9\u724c")) {
                        picked[0] = n;
                        n++;
                    } else {
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5bf9\u724c");
                        }
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5bf9\u724c");
                        }
                    }
                }
                if (tripleCards == 12 && wingCards == 4) {
                    if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5355\u5f20")) {
                        picked[0] = n;
                        n++;
                    } else {
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5355\u5f20");
                        }
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5355\u5f20");
                        }
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5355\u5f20");
                        }
                    }
                }
                if (tripleCards == 12 && wingCards == 8) {
                    if (slf.combos[n] != null && slf.combos[n].typeName.equals("\u5bf9\u724c")) {
                        picked[0] = n;
                        n++;
                    } else {
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5bf9\u724c");
                        }
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5bf9\u724c");
                        }
                        if (slf.combos[n] != null) {
                            slf.combos[n].typeName.equals("\u5bf9\u724c");
                        }
                    }
                }
            }
        }
        return combo;
    }

    // ---- 检测是否存在对子或更大的组合 ----
    private boolean hasMultiples() {
        // Null slots are skipped; with no combo of rank above 1, including when all slots are
        // null, it returns false.
        for (int idx = 0; idx < count; idx++)
            if (combos[idx] != null && combos[idx].rank > 1)
                return true;
        return false;
    }

    // ---- 执行特殊动作 ----
    private void applyAction(int type) {
        // Only types 0, 2, 3, 4 and 16 have an effect; any other value does nothing.
        switch (type) {
        case 0:
            // Type 0 sets table.canvas.skipCounts[0] to 6.
            table.canvas.skipCounts[0] = 6;
            return;
        case 2: {
            // 把最小的单张插入 0 号玩家的手牌
            int idx = 0x3e7;
            Player2 slf = this;
            // Type 2 moves this player's lowest single to player 0. The inner scan keeps the
            // lowest kicker among the singles found.
            for (int n = 0; n < slf.count; n++) {
                if (slf.combos[n] == null || !slf.combos[n].typeName.equals("\u5355\u5f20"))
                    continue;
                idx = n;
                for (int m = n; m < slf.count; m++)
                    if (slf.combos[m] != null && slf.combos[m].typeName.equals("\u5355\u5f20") && slf.combos[m].kicker < slf.combos[idx].kicker)
                        idx = m;
                break;
            }
            if (idx != 0x3e7) {
                boolean placed = true;
                int card = slf.hand[slf.combos[idx].cardIndices[0]];
                // Packs player 0's hand: at each zero slot below 19, the later cards slide one
                // place left and the vacated slot is zeroed.
                for (int r2 = 0; r2 < 0x13; r2++) {
                    if (GameTable.players[0].hand[r2] == 0) {
                        for (int q = r2; q < 0x13; q++) {
                            GameTable.players[0].hand[q] = GameTable.players[0].hand[q + 1];
                            GameTable.players[0].hand[q + 1] = 0;
                        }
                    }
                }
                // Inserts the card before the first slot whose cardOrder is higher, shifting slots
                // up to 18 one place right. That shift writes over slot 19, so the slot must be
                // empty for no card to be lost.
                for (int r2 = 0; r2 < 0x13; r2++) {
                    if (Player2.cardOrder(Player2.suitOf(GameTable.players[0].hand[r2]), Player2.rankOf(GameTable.players[0].hand[r2])) <= Player2.cardOrder(Player2.suitOf(card), Player2.rankOf(card)))
                        continue;
                    for (int q2 = 0x12; q2 >= r2; q2--)
                        GameTable.players[0].hand[q2 + 1] = GameTable.players[0].hand[q2];
                    GameTable.players[0].hand[r2] = card;
                    placed = false;
                    break;
                }
                // When no higher card is found, the card goes into the highest empty slot, found
                // by scanning down from 19.
                if (placed)
                    for (int r2 = 0x13; r2 > 0; r2--) {
                        if (GameTable.players[0].hand[r2] != 0)
                            continue;
                        GameTable.players[0].hand[r2] = card;
                        break;
                    }
                // Player 0's hand is sorted again. On this side, the card's slot is zeroed and its
                // single nulled without packing the hand, so it must be sorted before arrangeMelds
                // runs again.
                Player2.sortHand(GameTable.players[0].hand);
                slf.hand[slf.combos[idx].cardIndices[0]] = 0;
                slf.combos[idx] = null;
                return;
            }
            return;
        }
        case 3: {
            // 选最小单张弃牌
            int idx = 0x3e7;
            // Type 3 discards the lowest single: its hand slot is zeroed and its combo nulled,
            // leaving a gap in the hand while count stays the same.
            Player2 slf = this;
            for (int r1 = 0; r1 < slf.count; r1++) {
                if (slf.combos[r1] == null || !slf.combos[r1].typeName.equals("\u5355\u5f20"))
                    continue;
                idx = r1;
                for (int q1 = r1; q1 < slf.count; q1++)
                    if (slf.combos[q1] != null && slf.combos[q1].typeName.equals("\u5355\u5f20") && slf.combos[q1].kicker < slf.combos[idx].kicker)
                        idx = q1;
                break;
            }
            if (idx != 0x3e7) {
                slf.hand[slf.combos[idx].cardIndices[0]] = 0;
                slf.combos[idx] = null;
            }
            return;
        }
        case 4: {
            // 取走 0 号玩家手中最后一张牌并重新理牌
            AiPlayer slf = this;
            // On this player's own turn, the table's last combo is passed to removeCombo first.
            if (seat == slf.table.leaderIndex)
                slf.removeCombo(slf.table.lastCombo);
            // Type 4 takes player 0's last non-zero card, scanning from slot 19 down to 1.
            int card = 0x3e7;
            for (int o1 = 0x13; o1 > 0; o1--) {
                if (GameTable.players[0].hand[o1] != 0) {
                    card = GameTable.players[0].hand[o1];
                    GameTable.players[0].hand[o1] = 0;
                    break;
                }
            }
            // Rebuilds this hand around the taken card. used and count are reset, the hand is
            // packed left, and the card goes just after the last filled slot between 18 and 1. The
            // hand is then sorted and arrangeMelds regroups it.
            if (card != 0x3e7) {
                for (int o1 = 0; o1 < 0x14; o1++)
                    slf.used[o1] = 0;
                slf.count = 0;
                for (int o1 = 0; o1 < 0x13; o1++) {
                    if (slf.hand[o1] == 0) {
                        for (int p1 = o1; p1 < 0x13; p1++) {
                            slf.hand[p1] = slf.hand[p1 + 1];
                            slf.hand[p1 + 1] = 0;
                        }
                    }
                }
                for (int o1 = 0x12; o1 > 0; o1--) {
                    if (slf.hand[o1] == 0)
                        continue;
                    slf.hand[o1 + 1] = card;
                    break;
                }
                Player2.sortHand(slf.hand);
                slf.arrangeMelds();
            }
            break;
        }
        case 16: {
            // Type 16 sets a skip count of 6 for each of seats 0 to 2 other than this one.
            Player2 slf = this;
            for (int n1 = 0; n1 < 3; n1++) {
                if (n1 == slf.seat)
                    continue;
                slf.table.canvas.skipCounts[n1] = 6;
            }
            return;
        }
        default:
            break;
        }
    }
}
