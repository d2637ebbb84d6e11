/*
 * Holds the playable programs as ProgramEntry records and chooses which batch id plays next. The
 * highest priority present wins, and ids that share it rotate round-robin in list order. Entries
 * at priority -1 are never chosen. Among entries at 11, electTop() promotes the one with the
 * newest publishTime to 999, and it is re-run whenever a high-priority entry is added or removed.
 * currentBatchId and pendingBatchId carry rotation state between calls: removeExpired() stages a
 * successor when the current program ends, and nextBatchId() consumes it before any rotation.
 */
package app.multiscreen;

import android.text.TextUtils;

import com.ds.util.AppConfig;
import com.ds.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 按优先级轮换的播放列表
 */
public class ProgramQueue {
    /**
     * The list can hold more than one entry with the same id, because addEntry appends rather than
     * replaces; lookups by indexOf act on the first match.
     */
    private List<ProgramEntry> entries = new ArrayList<>();
    private String currentBatchId;
    private String pendingBatchId;

    private String pickBatchId(String currentBatchId) {
        // 找到最大优先级
        int maxPriority = -1;
        // maxPriority starts at -1 and only rises on a strictly greater value, so an all-blocked
        // or empty list returns null.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).priority > maxPriority) {
                maxPriority = entries.get(i).priority;
            }
        }
        if (maxPriority == -1) {
            return null;
        }
        // 汇总最大优先级的batchId集合
        ArrayList<String> ids = new ArrayList<>();
        // ids keeps first-seen list order and drops repeated ids, which gives a stable rotation
        // order.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).priority == maxPriority && !ids.contains(entries.get(i).id)) {
                ids.add(entries.get(i).id);
            }
        }
        return pickRoundRobin(ids.toArray(new String[0]), currentBatchId);
    }

    private ProgramEntry currentEntry() {
        if (TextUtils.isEmpty(currentBatchId)) {
            return null;
        }
        int index = entries.indexOf(new ProgramEntry(currentBatchId));
        if (index < 0) {
            return null;
        }
        return entries.get(index);
    }

    private String pickRoundRobin(String[] ids, String currentBatchId) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        if (currentBatchId == null || currentBatchId.isEmpty()) {
            return ids[0];
        }
        // An id that is not found leaves idx at -1, so nextIdx becomes 0 and rotation restarts at
        // the first id. Example: for ids [A, B, C], current B gives C, current C gives A, and
        // current X gives A.
        int idx = -1;
        for (int i = 0; i < ids.length; i++) {
            if (currentBatchId.equals(ids[i])) {
                idx = i;
                break;
            }
        }
        int nextIdx = (idx + 1) % ids.length;
        return ids[nextIdx];
    }

    /**
     * Demotes every 999 to 11 in both fields, then promotes the entry at 11 with the largest
     * publishTime. Ties keep the earlier entry because the comparison is strict. Afterward at most
     * one entry holds 999, and an entry forced to 1000 takes no part even if its base is 11.
     */
    private void electTop() {
        ProgramEntry top = null;
        for (int i = 0; i < entries.size(); i++) {
            ProgramEntry entry = entries.get(i);
            // 降级老Top
            if (entry.priority == 999) {
                entry.priority = 11;
            }
            if (entry.basePriority == 999) {
                entry.basePriority = 11;
            }
            if (entry.priority == 11) {
                if (top == null || entry.publishTime > top.publishTime) {
                    top = entry;
                }
            }
        }
        if (top != null) {
            top.priority = 999;
            top.basePriority = 999;
        }
    }

    // 返回是否应该切换（如当前为空或新条目优先级更高）
    public boolean addEntry(ScheduleItem item, Date endTime) {
        boolean isEmpty = isEmpty();
        // endTime在过去则不添加
        Date date = new Date();
        // This check uses the item's overall endTime, while the stored endDate is the endTime
        // argument for this slot.
        if (item.endTime.before(date)) {
            return false;
        }
        ProgramEntry entry = new ProgramEntry(item, endTime, item.getPublishTimestamp());
        boolean changed = false;
        int index = entries.indexOf(entry);
        // A known id is appended again only when the new end is later or the stored end is null;
        // the older entry stays in the list.
        if (index < 0 || entries.get(index).endDate == null || endTime.after(entries.get(index).endDate)) {
            changed = entries.add(entry);
            if (entry.isHighPriority()) electTop();
            Logger.writeDebug(AppConfig.scheduleDir, item.getId() + "已添加至播放列表，优先级=" + entry.priority);
        }
        ProgramEntry current = currentEntry();
        // current is looked up after electTop, so priorities are compared as promoted. Example:
        // while an entry at 0 is playing, adding a monopoly, alone item gives 11, which is elected
        // to 999, so the caller should switch.
        return changed && (isEmpty || current == null || entry.priority > current.priority);
    }

    public void clear() {
        entries.clear();
        pendingBatchId = null;
        currentBatchId = null;
    }

    /**
     * Undoes forcing and blocking by restoring basePriority; the elected top keeps 999 because
     * electTop also set its base.
     */
    public void resetPriorities() {
        for (int i = 0; i < entries.size(); i++) {
            ProgramEntry entry = entries.get(i);
            entry.priority = entry.basePriority;
        }
    }

    public void printList() {
        if (entries.isEmpty()) {
            Logger.write(AppConfig.scheduleDir,"===>> all program list is empty ");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        for (int i = 0; i < entries.size(); i++) {
            builder.append(entries.get(i).priority);
            builder.append("* ");
            builder.append(entries.get(i).id);
            builder.append("\n");
        }
        Logger.write(AppConfig.scheduleDir, "Programs List===>> " + builder.toString());
    }

    public String getCurrentBatchId() {
        return currentBatchId;
    }

    public String nextBatchId(String currentBatchId) {
        // 优先使用强制下一个
        if (pendingBatchId != null && !pendingBatchId.isEmpty()) {
            this.currentBatchId = pendingBatchId;
            pendingBatchId = null;
            return this.currentBatchId;
        }
        // Rotation starts from the caller's id, not from the stored field. The result becomes
        // currentBatchId and may be null when nothing is playable.
        String id = pickBatchId(currentBatchId);
        if (id == null || id.isEmpty()) {
            id = pickBatchId(null);
        }
        this.currentBatchId = id;
        Logger.writeDebug(AppConfig.scheduleDir, "getNextBatchId===>> id= " + id);
        return id;
    }

    public boolean containsBatch(String batchId) {
        for (int i = 0; i < entries.size(); i++) {
            if (TextUtils.equals(entries.get(i).id, batchId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public boolean isForced(String batchId) {
        for (int i = 0; i < entries.size(); i++) {
            ProgramEntry entry = entries.get(i);
            if (entry.priority == 1000 && TextUtils.equals(batchId, entry.id)) {
                return true;
            }
        }
        return false;
    }

    public boolean removeExpired(String batchId) {
        ProgramEntry probe = new ProgramEntry(batchId);
        int idx = entries.indexOf(probe);
        if (idx < 0) return false;
        // Adding one second makes an entry count as expired when its end falls within the next
        // second.
        Date now = new Date(System.currentTimeMillis() + 1000);
        Date endDate = entries.get(idx).endDate;
        Logger.writeDebug(AppConfig.scheduleDir,now.getTime() + " --- " + batchId + ",end = " + endDate.getTime());
        if (now.equals(endDate) || now.after(endDate)) {
            Logger.write(AppConfig.scheduleDir, batchId + "  节目到期移除播放列表");
            // Returns true only when the expiring entry is the current one. The successor is
            // picked before removal, rotating from the expiring id among the top-priority ids.
            if (batchId.equals(currentBatchId)) {
                pendingBatchId = pickBatchId(currentBatchId);
                if (pendingBatchId == null || pendingBatchId.isEmpty()) {
                    pendingBatchId = pickBatchId(currentBatchId);
                }
                // Landing back on the expiring id means it was the only candidate at the top
                // priority, so both ids are cleared and the next call picks afresh. Example: for
                // ids [A, B] with A current and expiring, B is staged; for ids [A], both are
                // cleared.
                if (currentBatchId.equals(pendingBatchId)) {
                    pendingBatchId = null;
                    currentBatchId = null;
                }
                ProgramEntry existing = entries.remove(idx);
                if (existing.isHighPriority()) {
                    electTop();
                }
                return true;
            }
            ProgramEntry existing = entries.remove(idx);
            if (existing.isHighPriority()) {
                electTop();
            }
        }
        return false;
    }

    /**
     * Sets every entry with this id to 1000 and returns any other entry at 1000 to its base, so
     * only one id is forced at a time. It returns false when the id is absent, though other forced
     * entries are still reverted.
     */
    public boolean forceBatch(String batchId) {
        boolean isForced = false;
        for (int i = 0; i < entries.size(); i++) {
            ProgramEntry entry = entries.get(i);
            if (TextUtils.equals(batchId, entry.id)) {
                isForced = true;
                entry.priority = 1000;
            } else {
                // remove forced if any
                if (entry.priority == 1000) {
                    entry.priority = entry.basePriority;
                }
            }
        }
        return isForced;
    }

    public void removeBatch(String batchId) {
        ProgramEntry probe = new ProgramEntry(batchId);
        int idx = entries.indexOf(probe);
        if (idx >= 0) {
            ProgramEntry existing = entries.remove(idx);
            if (existing.isHighPriority()) {
                electTop();
            }
        }
    }

    /**
     * Only the first entry with this id is blocked; unblockBatch likewise restores only the first.
     */
    public boolean blockBatch(String batchId) {
        for (int i = 0; i < entries.size(); i++) {
            ProgramEntry entry = entries.get(i);
            if (TextUtils.equals(batchId, entry.id)) {
                entry.priority = -1;
                return true;
            }
        }
        return false;
    }

    public boolean unblockBatch(String batchId) {
        for (int i = 0; i < entries.size(); i++) {
            ProgramEntry entry = entries.get(i);
            if (TextUtils.equals(batchId, entry.id)) {
                entry.priority = entry.basePriority;
                return true;
            }
        }
        return false;
    }



}
