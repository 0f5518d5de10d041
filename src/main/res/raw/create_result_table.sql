CREATE TABLE Result (Level TEXT, Unit TEXT, Lesson TEXT, Movie TEXT, HearItSayIt TEXT, Vocabulary TEXT, FlashWords TEXT, Grammar TEXT, ReadIt TEXT, Quiz TEXT, Username TEXT, Last TEXT)
