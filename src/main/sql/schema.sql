-- The app's database as the widgets read it. The app writes it; the widgets only read it
-- (Database opens it read-only). File: telnerel.db in the app's databases directory, i.e.
-- context.getDatabasePath(Database.FILE_NAME); without that file Database.open gives null.
-- Dates are epoch seconds. JSON columns are read with Gson into the class named beside them.

-- Notes. A note's task count is counted from the tasks table.
CREATE TABLE notes (
    remote_uuid TEXT,                  -- Note.remoteUUID
    name TEXT NOT NULL DEFAULT '',     -- Note.name
    metadata TEXT                      -- JSON NoteMetadata: {"tags":["work/a"],"creator":"<account uuid>","locked":false}
);

-- Tasks, each in a note.
CREATE TABLE tasks (
    uuid TEXT,                         -- StoredTask.uuid
    remote_uuid TEXT,                  -- remote uuid of the task's note
    attrs TEXT,                        -- JSON TaskAttribute
    content TEXT,                      -- JSON List<TaskContent>: [{"content":[{"displayText":"Buy milk"}]}]
    due INTEGER,                       -- when the task is scheduled; NULL for an unscheduled task
    done INTEGER NOT NULL DEFAULT 0    -- 1: the task is closed and no widget shows it
);
-- The widgets skip done tasks and hidden ones (attrs.startAt still in the future); they show
-- scheduled and unscheduled tasks. A task with attrs.completedAt is listed by the task list widget
-- but not counted for a domain (quick actions badge, calendar, agenda).
-- attrs.repeat: "<fixed|flexible>:<ISO period>", e.g. "fixed:P1D", "flexible:P1W". The type only
-- sets the icon. A repeating scheduled task is listed at its stored due date and, unless recurring
-- tasks are deduplicated, once more at each due + n * period (n >= 1) from today up to 7 days ahead.

-- Account-level values by key:
--   accountUUID             the signed-in account's uuid, plain text (no row: signed out)
--   accountSettings         JSON AccountSettings (tasks and jots shortcuts)
--   notesReducer            JSON NotesReducer (tag colours by tag text)
--   calendarDomainSettings  JSON CalendarDomainSettings (task domains with their notes, tags, calendars)
CREATE TABLE settings (
    key TEXT PRIMARY KEY,
    value TEXT
);

-- Events of the external calendars that a task domain names (DBTaskDomainCalendar.uuid).
CREATE TABLE external_events (
    calendar_uuid TEXT NOT NULL,
    title TEXT NOT NULL DEFAULT '',
    provider TEXT,
    start_at INTEGER,
    end_at INTEGER,
    all_day INTEGER NOT NULL DEFAULT 0,
    color TEXT
);
