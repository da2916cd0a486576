[
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 0,
  "name": "Acoustic Grand Piano",
  "shortName": "Piano",
  "drums": false
 },
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 24,
  "name": "Acoustic Guitar (nylon)",
  "shortName": "Guitar",
  "drums": false
 },
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 29,
  "name": "Overdriven Guitar",
  "shortName": "Drive",
  "drums": false
 },
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 32,
  "name": "Acoustic Bass",
  "shortName": "Bass",
  "drums": false
 },
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 33,
  "name": "Electric Bass (finger)",
  "shortName": "Bass",
  "drums": false
 },
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 48,
  "name": "String Ensemble 1",
  "shortName": "Strings",
  "drums": false
 },
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 8,
  "name": "Room Kit",
  "shortName": "Drums",
  "drums": true
 },
 {
  "class": "com.nw.midi.PatchDescription",
  "program": 16,
  "name": "Power Kit",
  "shortName": "Drums",
  "drums": true
 }
]