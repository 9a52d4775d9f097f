package ly.alsdaisquran

/**
 * One entry of MainActivity's list: its id (the track index Main2Activity plays) and its name.
 */
class Audio(var id: Int?, var name: String)
