/*
 * Mutable holder for one calendar event's id, name, description, start, end and color.
 */
package unnamed;

public class EventCalendarUpNext {
    private String name;
    private String id;
    /**
     * Start and end are kept as strings, so no parsing, time zone handling or ordering happens in
     * this class.
     */
    private String startAt;
    private String description;
    private String endAt;
    /**
     * A plain int that stays 0 until setColor is called.
     */
    private int color;

    public String getId() {
        return id;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColor() {
        return color;
    }

    /**
     * Meant for logs; fields that were never set print as null.
     */
    @Override
    public String toString() {
        return "EventCalendarUpNext{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", startAt='" + startAt + '\'' +
                ", endAt='" + endAt + '\'' +
                ", description='" + description + '\'' +
                ", color=" + color +
                '}';
    }
}
