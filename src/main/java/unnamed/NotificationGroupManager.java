package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationGroupManager {
    private static NotificationGroupManager instance;
    /**
     * Shared across the process: every caller sees the same groups list, sorted newest first.
     */
    private static ArrayList<NotificationGroup> groups;

    public static NotificationGroupManager getInstance() {
        if (instance == null) {
            instance = new NotificationGroupManager();
            groups = new ArrayList<>();
        }
        return instance;
    }

    //check trong danh sach list NeotMOdeol coa id trung nhau ko
    private boolean containsId(int id, ArrayList<NotyModel> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the items of the model's package that share its key; when a group becomes empty it
     * is dropped and its former index is broadcast.
     */
    public void removeNotification(Context context, NotyModel model) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getPackageName().equals(model.getPackageName())) {
                for (int j = groups.get(i).getItems().size() - 1; j >= 0; j--) {
                    if (groups.get(i).getItems().get(j).getKey().equals(model.getKey())) {
                        groups.get(i).getItems().remove(groups.get(i).getItems().get(j));
                        if (groups.get(i).getItems().size() == 0) {
                            groups.remove(groups.get(i));
                            Intent intent = new Intent("remove_group_notification_clone");
                            intent.putExtra("position_group_remove_notification_clone", i);
                            context.sendBroadcast(intent);
                            // Returns after the first emptied group, so other groups of the same
                            // package are not scanned.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups are found by key, which is the package name; the new item goes to the front and both
     * the items and the groups are resorted by time.
     */
    public void addNotification(NotyModel notyModel) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getKey().equals(notyModel.getPackageName())) {
                if (!containsId(notyModel.getId(), groups.get(i).getItems())) {
                    groups.get(i).getItems().add(0, notyModel);
                } else {
                    // An item with an existing id first removes the item sharing its key, then is
                    // added again, so it replaces it rather than duplicating.
                    removeNotificationFromGroups(notyModel);
                    groups.get(i).getItems().add(0, notyModel);
                }

                Collections.sort(groups.get(i).getItems(), itemComparator);
                Collections.sort(groups, groupComparator);
                return;
            }
        }

        ArrayList<NotyModel> items = new ArrayList<>();
        items.add(notyModel);
        groups.add(new NotificationGroup(notyModel.getPackageName(), notyModel.getPackageName(), items));
        Collections.sort(groups, groupComparator);
    }

    /**
     * Newest first; equal times compare as equal, so the sort keeps their order.
     */
    private Comparator<NotyModel> itemComparator = new Comparator<NotyModel>() {
        @Override
        public int compare(NotyModel o1, NotyModel o2) {
            if (o1.getTime() > o2.getTime()) {
                return -1;
            }
            return o1.getTime() < o2.getTime() ? 1 : 0;
        }
    };
    private Comparator<NotificationGroup> groupComparator = new Comparator<NotificationGroup>() {
        @Override
        public int compare(NotificationGroup o1, NotificationGroup o2) {
            // Compares groups by their first item; a group left empty by removeNotificationFromGroups
            // sorts last.
            long t1 = o1.getItems().isEmpty() ? Long.MIN_VALUE : o1.getItems().get(0).getTime();
            long t2 = o2.getItems().isEmpty() ? Long.MIN_VALUE : o2.getItems().get(0).getTime();
            if (t1 > t2) {
                return -1;
            }
            return t1 < t2 ? 1 : 0;
        }
    };

    public void clearAll() {
        groups.clear();
    }

    /**
     * Unlike removeNotification, this leaves empty groups in place and sends no broadcast.
     */
    public void removeNotificationFromGroups(NotyModel notyModel) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getPackageName().equals(notyModel.getPackageName())) {

                for (int j = groups.get(i).getItems().size() - 1; j >= 0; j--) {
                    if (groups.get(i).getItems().get(j).getKey().equals(notyModel.getKey())) {
                        groups.get(i).getItems().remove(groups.get(i).getItems().get(j));
                    }
                }
            }
        }
    }

    public ArrayList<NotificationGroup> getGroups(){
        return groups;
    }
}
