-- Schema of ConferenceDB.db, applied when the database file is created (Database.onCreate).
-- Statements end with a semicolon at the end of a line. Flags, times and coordinates are INTEGER so
-- that a value bound as text ('1') compares equal to the stored number; ids and dates are TEXT.
-- Columns joined in one query keep distinct names (no sortOrder or title on link tables or
-- landmarks) so unqualified names in the models' where clauses stay unambiguous.

CREATE TABLE attendees (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    attendeeId TEXT,
    salutation TEXT,
    firstName TEXT,
    lastName TEXT,
    title TEXT,
    company TEXT,
    category TEXT,
    description TEXT,
    email TEXT,
    phone TEXT,
    address TEXT,
    city TEXT,
    state TEXT,
    zipCode TEXT,
    country TEXT,
    smallImageUrl TEXT,
    mediumImageUrl TEXT,
    largeImageUrl TEXT,
    twitterUsername TEXT,
    linkedInUrl TEXT,
    aribaExchangeUsername TEXT,
    exchangeNumber TEXT,
    allowPhone INTEGER DEFAULT 0,
    allowEmail INTEGER DEFAULT 0,
    allowMessage INTEGER DEFAULT 0,
    allowExchange INTEGER DEFAULT 0,
    needPasswordChange INTEGER DEFAULT 0,
    publish INTEGER DEFAULT 1,
    sortOrder INTEGER DEFAULT 0,
    qmActive INTEGER DEFAULT 1
);
CREATE INDEX attendees_attendeeId ON attendees (attendeeId);

CREATE TABLE attendeeeventlinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    attendeeId TEXT,
    eventId TEXT,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE events (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    eventId TEXT,
    eventDate TEXT,
    startTime INTEGER,
    endTime INTEGER,
    length INTEGER,
    title TEXT,
    location TEXT,
    description TEXT,
    additional1 TEXT,
    category TEXT,
    venueId TEXT,
    allowSessionQA INTEGER DEFAULT 0,
    sortOrder INTEGER DEFAULT 0,
    qmActive INTEGER DEFAULT 1
);
CREATE INDEX events_eventId ON events (eventId);
CREATE INDEX events_eventDate ON events (eventDate);

CREATE TABLE eventtracklinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    eventId TEXT,
    trackId TEXT,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE tracks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    trackId TEXT,
    parentTrackId TEXT,
    title TEXT,
    sortOrder INTEGER DEFAULT 0,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE speakers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    speakerId TEXT,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE eventspeakerlinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    eventId TEXT,
    speakerId TEXT,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE venues (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    venueId TEXT,
    name TEXT,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE documents (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    documentId TEXT,
    title TEXT,
    description TEXT,
    smallImageUrl TEXT,
    eventId TEXT,
    documentUrl TEXT,
    categoryType TEXT,
    categoryTypeOrder INTEGER DEFAULT 0,
    publish INTEGER DEFAULT 1,
    sortOrder INTEGER DEFAULT 0,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE exhibitors (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    exhibitorId TEXT,
    company TEXT,
    boothNumber TEXT,
    imageUrl TEXT,
    country TEXT,
    location TEXT,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE exhibitordocumentlinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    exhibitorId TEXT,
    documentId TEXT,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE maps (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    mapId TEXT,
    title TEXT,
    imageURL TEXT,
    sortOrder INTEGER DEFAULT 0,
    qmActive INTEGER DEFAULT 1
);

-- tableReference names the table a landmark points at (events, exhibitors), tableId the row's id
-- there; x, y and radius are pixels of the map image.
CREATE TABLE landmarks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    landmarkId TEXT,
    mapId TEXT,
    tableReference TEXT,
    tableId TEXT,
    x INTEGER DEFAULT 0,
    y INTEGER DEFAULT 0,
    radius INTEGER DEFAULT 0,
    qmActive INTEGER DEFAULT 1
);

CREATE TABLE literals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    literalKey TEXT,
    AndroidStr TEXT,
    qmActive INTEGER DEFAULT 1
);

-- One row describing the event this database holds; shortName is the current context name.
CREATE TABLE databaseinfo (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    shortName TEXT,
    qmActive INTEGER DEFAULT 1
);

INSERT INTO databaseinfo (shortName) VALUES ('AribaLive');
