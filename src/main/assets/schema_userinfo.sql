-- Schema of UserInfoDB.db (the user's own data), applied when the database file is created. The
-- file is attached to the ConferenceDB connection as UserInfoDB. Column names stay distinct from
-- the events and attendees columns they are joined with.

-- Events on the user's schedule: objectId is the eventId; userAdded is 1 for entries added on the
-- device, 0 for entries read from the server.
CREATE TABLE myschedules (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myScheduleId TEXT,
    objectId TEXT,
    attendeeId TEXT,
    userAdded INTEGER,
    qmActive INTEGER DEFAULT 1
);

-- Objects the user scanned: objectId is the scanned attendee's attendeeId, attendeeId the owner,
-- objectType "contact" or "lead".
CREATE TABLE myscannedobjects (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    objectId TEXT,
    objectType TEXT,
    attendeeId TEXT,
    qmActive INTEGER DEFAULT 1
);

-- Contact details shared from one attendee to another; status is pending, accepted or declined.
CREATE TABLE contactshares (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    contactShareId TEXT,
    fromAttendeeId TEXT,
    toAttendeeId TEXT,
    shareEmail INTEGER DEFAULT 0,
    sharePhone INTEGER DEFAULT 0,
    comment TEXT,
    status TEXT,
    qmActive INTEGER DEFAULT 1
);
