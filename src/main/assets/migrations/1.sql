-- The lesson data: units, their sessions and activities, and each unit's grammar and vocabulary.
-- Text columns with nothing in them hold '' rather than NULL.
CREATE TABLE Unit (Id INTEGER PRIMARY KEY, title TEXT NOT NULL DEFAULT '');
CREATE TABLE Session (Id INTEGER PRIMARY KEY, unit_id INTEGER, session_id INTEGER, title TEXT NOT NULL DEFAULT '');
CREATE TABLE Activity (Id INTEGER PRIMARY KEY, unit_id INTEGER, session_id INTEGER, activity_id INTEGER,
    title TEXT NOT NULL DEFAULT '', content TEXT NOT NULL DEFAULT '', transcript TEXT NOT NULL DEFAULT '',
    mp3 TEXT NOT NULL DEFAULT '', mp4 TEXT NOT NULL DEFAULT '', vocabulary TEXT NOT NULL DEFAULT '',
    grammar TEXT NOT NULL DEFAULT '', question_type TEXT NOT NULL DEFAULT '', question_title TEXT NOT NULL DEFAULT '',
    question_number INTEGER NOT NULL DEFAULT 0, question_content TEXT NOT NULL DEFAULT '');
CREATE TABLE Grammar (Id INTEGER PRIMARY KEY, unit_id INTEGER, content TEXT NOT NULL DEFAULT '');
CREATE TABLE Vocabulary (Id INTEGER PRIMARY KEY, unit_id INTEGER, content TEXT NOT NULL DEFAULT '');

INSERT INTO Unit (Id, title) VALUES (1, 'Unit 1: Meeting people'), (2, 'Unit 2: Daily life');

INSERT INTO Session (Id, unit_id, session_id, title) VALUES
    (1, 1, 1, 'Saying hello'),
    (2, 1, 2, 'Talking about yourself'),
    (3, 2, 1, 'My day'),
    (4, 2, 2, 'At the shop');

INSERT INTO Activity (Id, unit_id, session_id, activity_id, title, content, transcript, mp3, vocabulary, question_type, question_title, question_number, question_content) VALUES
    (1, 1, 1, 1, 'Hello and goodbye', '<p>Listen to people meeting for the first time.</p>',
     '<p><b>Anna:</b> Hello, I''m Anna.</p><p><b>Tom:</b> Hi Anna, nice to meet you.</p>', 'u1_s1_a1.mp3',
     '<p><b>hello</b> - a greeting</p><p><b>goodbye</b> - said when you leave</p>',
     'multiplechoice', 'Greetings quiz', 3,
     '[{"question_name":"What does Anna say first?","question_content":["Hello","Goodbye","Thanks"],"question_answer":["1","0","0"]},{"question_name":"What does Tom say?","question_content":["Sorry","Nice to meet you","Good night"],"question_answer":["0","1","0"]},{"question_name":"Is goodbye a greeting for meeting?","question_content":["Yes","No"],"question_answer":["0","1"]}]');

INSERT INTO Activity (Id, unit_id, session_id, activity_id, title, content, mp4, grammar) VALUES
    (2, 1, 1, 2, 'Watch: introductions', '<p>Watch how people introduce themselves.</p>', 'u1_s1_a2.mp4',
     '<p>We use <b>I am</b> (I''m) to say who we are.</p>');

INSERT INTO Activity (Id, unit_id, session_id, activity_id, title, content) VALUES
    (3, 1, 1, 3, 'Practise', '<p>Say hello to three people today.</p>'),
    (4, 1, 2, 1, 'About me', '<p>Tell a friend your name and where you are from.</p>'),
    (5, 2, 1, 1, 'Morning routine', '<p>Read about a morning routine.</p>'),
    (6, 2, 2, 1, 'Buying things', '<p>Learn to ask for things in a shop.</p>');

INSERT INTO Grammar (Id, unit_id, content) VALUES
    (1, 1, '<h3>The verb to be</h3><p>I am, you are, he is.</p>'),
    (2, 2, '<h3>Present simple</h3><p>I get up at seven. She works in a shop.</p>');

INSERT INTO Vocabulary (Id, unit_id, content) VALUES
    (1, 1, '<h3>Greetings</h3><p>hello, hi, goodbye, nice to meet you</p>'),
    (2, 2, '<h3>Daily life</h3><p>get up, breakfast, shop, work</p>');
