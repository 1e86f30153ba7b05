/*
 * Runs a small tournament whose rounds are a 72-match league of 9 teams, a 2-match round for the
 * top four and a 1-match final for the top two. `setRound` builds the teams, fixtures and play
 * order for a round, seeding later rounds from the standings that `rankTeams` sorts by points.
 * `nextOpponent` steps `matchIndex` through `matchOrder`, simulating every match without
 * `Globals.userTeam` through `recordResult`, and stops at the user's match. `recordResult` updates
 * the team rows and re-ranks them. `copyFrom`/`copyTo` rebuild arrays sized by `initRound` and
 * then copy the state, and `memorySize` keeps a byte count at four per stored value.
 */
package unnamed;

public class Schedule {

    /**
     * `round` is -1 when no round is set and 0 to 3 otherwise; `matchIndex` is a position in
     * `matchOrder`, and -1 means no match has been reached yet, so the first `nextOpponent` call
     * moves it to 0.
     */
    public int round, matchCount, teamCount, matchIndex = 0;
    /**
     * Set by `nextOpponent` once no match involving the user's team remains in the round.
     */
    public boolean finished;
    public Match[] matches = null;
    public Team[] teams = null;

    /**
     * Holds team ids used to build fixtures, one slot per team; only the first nine slots are ever
     * filled, and unused slots stay -1.
     */
    public int[] teamOrder = new int[72];
    /**
     * Maps a play position (`matchIndex`) to an index in `matches`; unused slots are -1.
     */
    public int[] matchOrder = new int[72];
    // running byte count of the stored state, four per value
    public int memorySize;

    /**
     * Starts with no round, no arrays and both order tables filled with -1.
     */
    public Schedule() {
        resetTeamStats();
    }

    /**
     * Clears the arrays and all counters; the resulting `memorySize` is 5 scalars plus 72 + 72
     * table slots, so 4 * 149 = 596 bytes.
     */
    public void resetTeamStats() {
        clearArrays();
        memorySize = 0;
        round = -1;
        memorySize += 4;

        matchCount = 0;
        memorySize += 4;

        teamCount = 0;
        memorySize += 4;

        matchIndex = -1;
        memorySize += 4;

        finished = false;
        memorySize += 4;

        // Both tables are refilled with -1, so stale ids from an earlier round cannot leak into
        // new fixtures.
        for (int i = teamOrder.length - 1; i >= 0; --i) {
            teamOrder[i] = -1;
            memorySize += 4;
        }
        for (int j = matchOrder.length - 1; j >= 0; --j) {
            matchOrder[j] = -1;
            memorySize += 4;
        }
    }

    /**
     * Makes this schedule a deep copy of another: Match and Team entries are copied value by
     * value, not shared, and `memorySize` is recounted from the copied parts.
     */
    public void copyFrom(Schedule schedule) {
        // `initRound` must run first, because it allocates `matches` and `teams` at the sizes the
        // loops below index into; it also wipes the tables that are overwritten afterwards.
        initRound(schedule.round);
        memorySize = 0;
        // This first 4 bytes and the four below count the five scalar fields. For a round-0 copy
        // with default entries the total is 20 + 72 * 8 + 9 * 32 + 288 + 288 + 4 = 1464.
        memorySize += 4;

        round = schedule.round;
        memorySize += 4;
        matchCount = schedule.matchCount;
        memorySize += 4;
        teamCount = schedule.teamCount;
        memorySize += 4;
        finished = schedule.finished;
        memorySize += 4;
        // The index `(count - 1) - i` walks forward from 0 while `i` counts down, so entries are
        // copied in array order.
        for (int i = schedule.matchCount - 1; i >= 0; --i) {
            matches[(schedule.matchCount - 1) - i].copyFrom(schedule.matches[(schedule.matchCount - 1) - i]);
            memorySize += matches[(schedule.matchCount - 1) - i].memorySize;
        }
        for (int j = schedule.teamCount - 1; j >= 0; --j) {
            teams[(schedule.teamCount - 1) - j].copyFrom(schedule.teams[(schedule.teamCount - 1) - j]);
            memorySize += teams[(schedule.teamCount - 1) - j].memorySize;
        }
        // Both order tables are copied at their full length of 72, whatever the round.
        for (int k = schedule.teamOrder.length - 1; k >= 0; --k) {
            teamOrder[(schedule.teamOrder.length - 1) - k] = schedule.teamOrder[(schedule.teamOrder.length - 1) - k];
            memorySize += 4;
        }
        for (int l = schedule.matchOrder.length - 1; l >= 0; --l) {
            matchOrder[(schedule.matchOrder.length - 1) - l] = schedule.matchOrder[(schedule.matchOrder.length - 1) - l];
            memorySize += 4;
        }
        matchIndex = schedule.matchIndex;
        memorySize += 4;
    }


    /**
     * Mirror of `copyFrom` that writes into the target instead; the target's arrays are first
     * re-sized by `initRound` for this schedule's round.
     */
    public void copyTo(Schedule schedule) {
        schedule.initRound(round);
        schedule.round = round;
        schedule.matchCount = matchCount;
        schedule.teamCount = teamCount;
        for (int i = matchCount - 1; i >= 0; --i) {
            schedule.matches[(matchCount - 1) - i].copyFrom(matches[(matchCount - 1) - i]);
        }
        for (int j = teamCount - 1; j >= 0; --j) {
            schedule.teams[(teamCount - 1) - j].copyFrom(teams[(teamCount - 1) - j]);
        }
        for (int k = teamOrder.length - 1; k >= 0; --k) {
            schedule.teamOrder[(teamOrder.length - 1) - k] = teamOrder[(teamOrder.length - 1) - k];
        }
        for (int l = matchOrder.length - 1; l >= 0; --l) {
            schedule.matchOrder[(matchOrder.length - 1) - l] = matchOrder[(matchOrder.length - 1) - l];
        }
        schedule.matchIndex = matchIndex;
        schedule.finished = finished;
        // `memorySize` is copied as is rather than recounted.
        schedule.memorySize = memorySize;
    }

    /**
     * Drops the match and team arrays and marks the round unfinished. `teamOrder` is left
     * untouched, which lets `setRound` read seeds from it after this call.
     */
    public void clearArrays() {
        matchIndex = -1;
        finished = false;
        if (matches != null) {
            for (int i = matches.length - 1; i >= 0; --i) {
                if (matches[i] != null) {
                    matches[i] = null;
                }
            }
            matches = null;
        }
        if (teams != null) {
            for (int j = teams.length - 1; j >= 0; --j) {
                if (teams[j] != null) {
                    teams[j] = null;
                }
            }
            teams = null;
        }
        if (matchOrder != null) {
            for (int k = matchOrder.length - 1; k >= 0; --k) {
                matchOrder[k] = -1;
            }
        }
    }

    /**
     * Sorts `teams` by points, best first, within consecutive groups of `teamCount / noOfGroups`
     * entries. With 9 teams and 3 groups it sorts slices 0–2, 3–5 and 6–8 separately; with one
     * group it sorts the whole table.
     */
    public void rankTeams(int noOfGroups) {
        int currGroup = 0;
        int start = 0;
        System.out.println("noOfTeamsnoOfTeamsnoOfTeams  " + teamCount);
        System.out.println("noOfGroupsnoOfGroupsnoOfGroups  " + noOfGroups);
        // `last` is the last index of the first group, for example (9 / 1) - 1 = 8.
        int last = (teamCount / noOfGroups) - 1;

        // A group size of one would make start equal to last and skip the loop; widening to two
        // entries lets one pair still be compared.
        if (last == 0) {
            last = 1;
        }
        // Sorting only proceeds when the first group ends inside the array.
        if (start >= 0 && last < teams.length) {
            while (currGroup < noOfGroups && start != last) {
                for (int i = last; i >= start; --i) {
                    // A zero here means the team was never moved up during this sort.
                    teams[i].previousPosition = 0;
                }
                int i2 = last + 1;
                Team tmp;
                // Bubble sort: each inner pass walks from the group's end to `i + 1`, carrying
                // higher points toward the front. Teams with equal points keep their order, except
                // the user's team, which rises past them.
                for (int i = start; i < i2 - 1; ++i) {
                    for (int j = i2 - 1; j > i; --j) {
                        boolean swap = false;
                        if (teams[j].points > teams[j - 1].points) {
                            swap = true;
                        } else if (teams[j].teamId == Globals.userTeam &&
                                teams[j].points == teams[j - 1].points) {
                            // on equal points the user's team moves up
                            swap = true;
                        }
                        if (swap) {
                            // Records the slot the team held just before its latest move up.
                            teams[j].previousPosition = j;
                            tmp = teams[j];
                            teams[j] = teams[j - 1];
                            teams[j - 1] = tmp;
                        }
                    }
                }
                ++currGroup;
                // The next group starts right after this one and is the same size.
                start = last + 1;
                last += teamCount / noOfGroups;
            }
        }
    }

    // state: 0 away team wins, 1 draw, 2 home team wins, -1 picks one at random
    public void recordResult(int homeTeam, int awayTeam, int state) {
        // Ignores unset ids and a team playing itself.
        if (homeTeam == -1 || awayTeam == -1 || homeTeam == awayTeam) {
            return;
        }
        int homeTeamIndex = -1;
        int awayTeamIndex = -1;
        int i;
        // Linear scan for both teams' slots. If either id is missing, no stats change, but the
        // ranking step below can still run.
        for (i = teamCount - 1; i >= 0; --i) {
            if (teams[i].teamId == homeTeam) {
                homeTeamIndex = i;
            } else if (teams[i].teamId == awayTeam) {
                awayTeamIndex = i;
            }
        }
        if (homeTeamIndex != -1 && awayTeamIndex != -1) {
            teams[homeTeamIndex].played = teams[homeTeamIndex].played + 1;
            teams[awayTeamIndex].played = teams[awayTeamIndex].played + 1;
            int result = state;
            if (state == -1) {
                // A simulated result takes the value from `Globals.randomBelow(79)` modulo 3,
                // which gives one of the three outcomes listed above.
                result = Globals.randomBelow(79) % 3;
            }
            // A win gives 2 points, a draw 1 to each side and a loss 0. For example, a home win
            // gives the home team +2 points and +1 won, and the away team +1 lost.
            switch (result) {
                case 0:
                    teams[homeTeamIndex].points = teams[homeTeamIndex].points + 0;
                    teams[homeTeamIndex].lost = teams[homeTeamIndex].lost + 1;
                    teams[awayTeamIndex].points = teams[awayTeamIndex].points + 2;
                    teams[awayTeamIndex].won = teams[awayTeamIndex].won + 1;
                    break;
                case 1:
                    teams[homeTeamIndex].points = teams[homeTeamIndex].points + 1;
                    teams[homeTeamIndex].drawn = teams[homeTeamIndex].drawn + 1;
                    teams[awayTeamIndex].points = teams[awayTeamIndex].points + 1;
                    teams[awayTeamIndex].drawn = teams[awayTeamIndex].drawn + 1;
                    break;
                case 2:
                    teams[homeTeamIndex].points = teams[homeTeamIndex].points + 2;
                    teams[homeTeamIndex].won = teams[homeTeamIndex].won + 1;
                    teams[awayTeamIndex].points = teams[awayTeamIndex].points + 0;
                    teams[awayTeamIndex].lost = teams[awayTeamIndex].lost + 1;
                    break;
            }
        }
        // Simulated results skip re-ranking until the last match of the round, so a run of
        // simulations sorts once; any result given explicitly re-ranks at once.
        if (state == -1 && matchIndex < matchCount - 1) {
            return;
        }
        rankTeams(1);
    }

    /**
     * Returns a fresh copy so callers cannot change the stored fixture. Once `matchIndex` is at or
     * past `matchCount`, both teams stay -1.
     */
    public Match getCurrentMatch() {
        Match match = new Match();
        if (matchIndex < matchCount) {
            match.copyFrom(matches[matchOrder[matchIndex]]);
        }
        return match;
    }

    public int getMatchCount() {
        return matchCount;
    }

    /**
     * Deep copies in array order, not play order; null when the round has no matches.
     */
    public Match[] getMatches() {
        Match[] results = null;
        if (matchCount > 0) {
            results = new Match[matchCount];
            for (int i = matchCount - 1; i >= 0; --i) {
                results[i] = new Match();
                results[i].copyFrom(matches[i]);
            }
        }
        return results;
    }

    public int getRound() {
        return round;
    }

    public int getTeamCount() {
        return teamCount;
    }

    /**
     * Deep copies in the current ranking order; null when there are no teams.
     */
    public Team[] getTeams() {
        Team[] results = null;
        if (teamCount > 0) {
            results = new Team[teamCount];
            for (int i = teamCount - 1; i >= 0; --i) {
                results[i] = new Team();
                results[i].copyFrom(teams[i]);
            }
        }
        return results;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns the id of the team the user meets next, or -1 when the round holds no further user
     * match.
     */
    public int nextOpponent() {
        int opponent = -1;
        boolean fin = false;
        // After the final round nothing is scheduled, and `finished` is not set here.
        if (round >= 3) {
            return -1;
        }
        // The current match is treated as done, so the index moves first.
        if (matchIndex < matchCount - 1) {
            matchIndex++;
            // matches without the user's team are simulated
            while (matches[matchOrder[matchIndex]].homeTeam != Globals.userTeam &&
                    matches[matchOrder[matchIndex]].awayTeam != Globals.userTeam &&
                    matchIndex <= matchCount - 1) {
                // Each skipped match gets a random result. The user's own match is left unrecorded
                // at `matchIndex` for the caller.
                this.recordResult(
                        matches[matchOrder[matchIndex]].homeTeam, matches[matchOrder[matchIndex]].awayTeam, -1);
                matchIndex++;
                // Running off the end clamps the index back to the last match, which was just
                // simulated and has no user team, so the checks below also end the round.
                if (matchIndex > matchCount - 1) {
                    matchIndex = matchCount - 1;
                    fin = true;
                    break;
                }
            }
            // The user may be home or away; the other side is the opponent.
            if (matches[matchOrder[matchIndex]].homeTeam == Globals.userTeam) {
                opponent = matches[matchOrder[matchIndex]].awayTeam;
            } else if (matches[matchOrder[matchIndex]].awayTeam == Globals.userTeam) {
                opponent = matches[matchOrder[matchIndex]].homeTeam;
            } else {
                fin = true;
            }
        } else {
            fin = true;
        }
        // A finished round gets a final ranking, which is what `setRound` reads when seeding the
        // next round.
        if (fin) {
            finished = true;
            rankTeams(1);
        }
        return opponent;
    }

    /**
     * Sets status 0, distinct from the -1 that `Team.reset` leaves.
     */
    public void prepareTeam(Team team) {
        team.status = 0;
    }

    /**
     * Resets everything, then sizes and fills the arrays for the given round with blank entries
     * (ids -1). Used before copying, so array lengths match the source round.
     */
    public void initRound(int newRound) {
        clearArrays();
        resetTeamStats();
        System.out.println("currMatchcurrMatchcurrMatch.......  " + newRound);
        // An unknown round leaves an empty schedule with `round` -1.
        switch (newRound) {
            default:
                round = -1;
                matchIndex = -1;
                matchCount = 0;
                teamCount = 0;
                matches = null;
                teams = null;
                break;

            case 0:
                round = 0;
                matchCount = 72;
                teamCount = 9;
                break;
            case 1:
                round = 1;
                matchCount = 2;
                teamCount = 4;
                break;
            case 2:
                round = 2;
                matchCount = 1;
                teamCount = 2;
                break;
            case 3:
                round = 3;
                matchCount = 1;
                teamCount = 2;
                break;
        }
        if (matchCount > 0) {
            matches = new Match[matchCount];
            for (int i = matchCount - 1; i >= 0; --i) {
                matches[i] = new Match();
            }
        }
        if (teamCount > 0) {
            teams = new Team[teamCount];
            for (int j = teamCount - 1; j >= 0; --j) {
                teams[j] = new Team();
            }
        }
    }

    /**
     * Builds the given round. Rounds 1 and 2 read the current `teams` as the previous round's
     * table, so the rounds must be set in order 0, 1, 2, each after the previous one has been
     * played.
     */
    public void setRound(int newRound) {
        round = newRound;
        switch (round) {
            default:
                clearArrays();
                round = -1;
                finished = false;
                matchCount = 0;
                teamCount = 0;
                matches = null;
                teams = null;
                break;

            // League round: team ids 0 to 8, with `teamOrder` mapping each slot to the same id.
            case 0:
                clearArrays();
                matchCount = 72;
                teamCount = 9;
                matches = new Match[matchCount];
                for (int i = matchCount - 1; i >= 0; --i) {
                    matches[i] = new Match();
                }
                teams = new Team[teamCount];
                for (int j = teamCount - 1; j >= 0; --j) {
                    teams[j] = new Team();
                    teams[j].setTeamId(j);
                    prepareTeam(teams[j]);
                    teamOrder[j] = j;
                }
                // With every team on zero points, this sort only lifts the user's team (if its id
                // is 0 to 8) to the top row; the fixtures below use `teamOrder`, so they are not
                // affected.
                rankTeams(1);
                // The fixed fixture list gives home team first, then away team.
                matches[0].setTeams(teamOrder[2], teamOrder[8]);
                matches[1].setTeams(teamOrder[5], teamOrder[3]);
                matches[2].setTeams(teamOrder[6], teamOrder[1]);
                matches[3].setTeams(teamOrder[8], teamOrder[7]);
                matches[4].setTeams(teamOrder[0], teamOrder[3]);
                matches[5].setTeams(teamOrder[1], teamOrder[4]);
                matches[6].setTeams(teamOrder[6], teamOrder[5]);
                matches[7].setTeams(teamOrder[7], teamOrder[2]);
                matches[8].setTeams(teamOrder[3], teamOrder[8]);
                matches[9].setTeams(teamOrder[4], teamOrder[0]);
                matches[10].setTeams(teamOrder[5], teamOrder[2]);
                matches[11].setTeams(teamOrder[1], teamOrder[7]);
                matches[12].setTeams(teamOrder[8], teamOrder[6]);
                matches[13].setTeams(teamOrder[3], teamOrder[1]);
                matches[14].setTeams(teamOrder[0], teamOrder[5]);
                matches[15].setTeams(teamOrder[2], teamOrder[6]);
                matches[16].setTeams(teamOrder[7], teamOrder[4]);
                matches[17].setTeams(teamOrder[0], teamOrder[1]);
                matches[18].setTeams(teamOrder[4], teamOrder[2]);
                matches[19].setTeams(teamOrder[5], teamOrder[8]);
                matches[20].setTeams(teamOrder[1], teamOrder[6]);
                matches[21].setTeams(teamOrder[7], teamOrder[3]);
                matches[22].setTeams(teamOrder[8], teamOrder[0]);
                matches[23].setTeams(teamOrder[6], teamOrder[4]);
                matches[24].setTeams(teamOrder[2], teamOrder[0]);
                matches[25].setTeams(teamOrder[5], teamOrder[7]);
                matches[26].setTeams(teamOrder[8], teamOrder[3]);
                matches[27].setTeams(teamOrder[4], teamOrder[1]);
                matches[28].setTeams(teamOrder[0], teamOrder[7]);
                matches[29].setTeams(teamOrder[5], teamOrder[1]);
                matches[30].setTeams(teamOrder[4], teamOrder[8]);
                matches[31].setTeams(teamOrder[2], teamOrder[3]);
                matches[32].setTeams(teamOrder[0], teamOrder[6]);
                matches[33].setTeams(teamOrder[2], teamOrder[4]);
                matches[34].setTeams(teamOrder[7], teamOrder[6]);
                matches[35].setTeams(teamOrder[3], teamOrder[5]);
                matches[36].setTeams(teamOrder[0], teamOrder[2]);
                matches[37].setTeams(teamOrder[8], teamOrder[1]);
                matches[38].setTeams(teamOrder[7], teamOrder[5]);
                matches[39].setTeams(teamOrder[3], teamOrder[4]);
                matches[40].setTeams(teamOrder[1], teamOrder[0]);
                matches[41].setTeams(teamOrder[6], teamOrder[3]);
                matches[42].setTeams(teamOrder[8], teamOrder[2]);
                matches[43].setTeams(teamOrder[0], teamOrder[4]);
                matches[44].setTeams(teamOrder[1], teamOrder[5]);
                matches[45].setTeams(teamOrder[2], teamOrder[7]);
                matches[46].setTeams(teamOrder[6], teamOrder[8]);
                matches[47].setTeams(teamOrder[5], teamOrder[4]);
                matches[48].setTeams(teamOrder[3], teamOrder[0]);
                matches[49].setTeams(teamOrder[7], teamOrder[1]);
                matches[50].setTeams(teamOrder[5], teamOrder[6]);
                matches[51].setTeams(teamOrder[7], teamOrder[8]);
                matches[52].setTeams(teamOrder[3], teamOrder[2]);
                matches[53].setTeams(teamOrder[6], teamOrder[0]);
                matches[54].setTeams(teamOrder[4], teamOrder[7]);
                matches[55].setTeams(teamOrder[1], teamOrder[2]);
                matches[56].setTeams(teamOrder[8], teamOrder[5]);
                matches[57].setTeams(teamOrder[1], teamOrder[3]);
                matches[58].setTeams(teamOrder[4], teamOrder[6]);
                matches[59].setTeams(teamOrder[2], teamOrder[5]);
                matches[60].setTeams(teamOrder[7], teamOrder[0]);
                matches[61].setTeams(teamOrder[8], teamOrder[4]);
                matches[62].setTeams(teamOrder[3], teamOrder[6]);
                matches[63].setTeams(teamOrder[2], teamOrder[1]);
                matches[64].setTeams(teamOrder[3], teamOrder[7]);
                matches[65].setTeams(teamOrder[4], teamOrder[5]);
                matches[66].setTeams(teamOrder[0], teamOrder[8]);
                matches[67].setTeams(teamOrder[6], teamOrder[7]);
                matches[68].setTeams(teamOrder[4], teamOrder[3]);
                matches[69].setTeams(teamOrder[1], teamOrder[8]);
                matches[70].setTeams(teamOrder[5], teamOrder[0]);
                matches[71].setTeams(teamOrder[6], teamOrder[2]);

                // Play order equals array order for all 72 league matches.
                matchOrder[0] = 0;
                matchOrder[1] = 1;
                matchOrder[2] = 2;
                matchOrder[3] = 3;
                matchOrder[4] = 4;
                matchOrder[5] = 5;
                matchOrder[6] = 6;
                matchOrder[7] = 7;
                matchOrder[8] = 8;
                matchOrder[9] = 9;
                matchOrder[10] = 10;
                matchOrder[11] = 11;

                matchOrder[12] = 12;
                matchOrder[13] = 13;
                matchOrder[14] = 14;
                matchOrder[15] = 15;
                matchOrder[16] = 16;
                matchOrder[17] = 17;
                matchOrder[18] = 18;
                matchOrder[19] = 19;
                matchOrder[20] = 20;
                matchOrder[21] = 21;
                matchOrder[22] = 22;
                matchOrder[23] = 23;

                matchOrder[24] = 24;
                matchOrder[25] = 25;
                matchOrder[26] = 26;
                matchOrder[27] = 27;
                matchOrder[28] = 28;
                matchOrder[29] = 29;
                matchOrder[30] = 30;
                matchOrder[31] = 31;
                matchOrder[32] = 32;
                matchOrder[33] = 33;
                matchOrder[34] = 34;
                matchOrder[35] = 35;

                matchOrder[36] = 36;
                matchOrder[37] = 37;
                matchOrder[38] = 38;
                matchOrder[39] = 39;
                matchOrder[40] = 40;
                matchOrder[41] = 41;
                matchOrder[42] = 42;
                matchOrder[43] = 43;
                matchOrder[44] = 44;
                matchOrder[45] = 45;
                matchOrder[46] = 46;
                matchOrder[47] = 47;

                matchOrder[48] = 48;
                matchOrder[49] = 49;
                matchOrder[50] = 50;
                matchOrder[51] = 51;
                matchOrder[52] = 52;
                matchOrder[53] = 53;
                matchOrder[54] = 54;
                matchOrder[55] = 55;
                matchOrder[56] = 56;
                matchOrder[57] = 57;
                matchOrder[58] = 58;
                matchOrder[59] = 59;

                matchOrder[60] = 60;
                matchOrder[61] = 61;
                matchOrder[62] = 62;
                matchOrder[63] = 63;
                matchOrder[64] = 64;
                matchOrder[65] = 65;
                matchOrder[66] = 66;
                matchOrder[67] = 67;
                matchOrder[68] = 68;
                matchOrder[69] = 69;
                matchOrder[70] = 70;
                matchOrder[71] = 71;
                break;

            // Semi round: rank the league table, then keep the ids of the top four before
            // `clearArrays` discards the old teams.
            case 1:
                rankTeams(1);
                for (int i = teamOrder.length - 1; i >= 0; --i) {
                    teamOrder[i] = -1;
                }
                teamOrder[0] = teams[0].teamId;
                teamOrder[1] = teams[1].teamId;
                teamOrder[2] = teams[2].teamId;
                teamOrder[3] = teams[3].teamId;
                // New Team objects start at zero points, so the league record does not carry over.
                clearArrays();
                matchCount = 2;
                teamCount = 4;
                matches = new Match[matchCount];
                for (int i = matchCount - 1; i >= 0; --i) {
                    matches[i] = new Match();
                }
                teams = new Team[teamCount];
                for (int j = teamCount - 1; j >= 0; --j) {
                    teams[j] = new Team();
                    teams[j].setTeamId(teamOrder[j]);
                    prepareTeam(teams[j]);
                }
                // First meets third and second meets fourth, with the higher seed at home.
                matches[0].setTeams(teamOrder[0], teamOrder[2]);
                matches[1].setTeams(teamOrder[1], teamOrder[3]);
                matchOrder[0] = 0;
                matchOrder[1] = 1;
                break;

            // Final: the top two of round 1's table. For example, if A beat C and D beat B from
            // rows [A,B,C,D], the sort gives [A,D,B,C], so A plays D.
            case 2:
                System.out.println("222222222222222222222");
                rankTeams(1);
                for (int i = teamOrder.length - 1; i >= 0; --i) {
                    teamOrder[i] = -1;
                }
                teamOrder[0] = teams[0].teamId;
                teamOrder[1] = teams[1].teamId;
                clearArrays();
                matchCount = 1;
                teamCount = 2;
                matches = new Match[matchCount];
                for (int i = matchCount - 1; i >= 0; --i) {
                    matches[i] = new Match();
                }
                teams = new Team[teamCount];
                for (int j = teamCount - 1; j >= 0; --j) {
                    teams[j] = new Team();
                    teams[j].setTeamId(teamOrder[j]);
                    prepareTeam(teams[j]);
                }
                // The table leader is the home team.
                matches[0].setTeams(teamOrder[0], teamOrder[1]);
                matchOrder[0] = 0;
                break;

            // Only `round` changes to 3; the arrays stay as they were, and `nextOpponent` returns
            // -1 from then on.
            case 3:
                break;
        }
    }

    /**
     * Inner (non-static) class, so each instance belongs to a Schedule; outside code creates one
     * with `schedule.new Match()`.
     */
    public class Match {
        public int memorySize;
        public int homeTeam;
        public int awayTeam;

        public Match() {
            reset();
        }

        /**
         * Two stored values, so `memorySize` becomes 8.
         */
        public void reset() {
            memorySize = 0;
            homeTeam = -1;
            memorySize += 4;
            awayTeam = -1;
            memorySize += 4;
        }

        /**
         * Copies `memorySize` along with both team ids.
         */
        public void copyFrom(Match match) {
            homeTeam = match.homeTeam;
            awayTeam = match.awayTeam;
            memorySize = match.memorySize;
        }

        public void setTeams(int homeTeam, int awayTeam) {
            this.homeTeam = homeTeam;
            this.awayTeam = awayTeam;
        }
    }

    /**
     * One row of the standings table, also an inner class of Schedule.
     */
    public class Team {
        public int memorySize;
        public int teamId;
        public int status;
        public int played;
        public int won;
        public int lost;
        public int drawn;
        public int points;
        public int previousPosition;

        public Team() {
            reset();
        }

        /**
         * Eight stored values, so `memorySize` becomes 32; status -1 until `prepareTeam` sets it.
         */
        public void reset() {
            memorySize = 0;
            teamId = -1;
            memorySize += 4;
            status = -1;
            memorySize += 4;
            played = 0;
            memorySize += 4;
            won = 0;
            memorySize += 4;
            lost = 0;
            memorySize += 4;
            drawn = 0;
            memorySize += 4;
            points = 0;
            memorySize += 4;
            previousPosition = 0;
            memorySize += 4;
        }

        /**
         * Field-by-field copy, `memorySize` included, used by the schedule copies and the getters.
         */
        public void copyFrom(Team team) {
            teamId = team.teamId;
            status = team.status;
            played = team.played;
            won = team.won;
            lost = team.lost;
            drawn = team.drawn;
            points = team.points;
            previousPosition = team.previousPosition;
            memorySize = team.memorySize;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }
    }

}
